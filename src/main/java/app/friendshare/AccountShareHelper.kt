package app.friendshare

import android.app.Activity
import android.content.Intent
import app.chat.message.share.CustomShareAccountAttachment
import app.friendshare.model.AccountShareParams
import app.init.ViewJumpManager
import app.message.convert.MessageConverter
import com.im.proto.MessageType

/**
 * Shares an account on sale to a friend in the app's chat: the account waits here (pendingShare)
 * while the chat list opens for the user to pick the group; the group's chat screen, opened with
 * the account card (attachPendingShare), sends it once its messages have loaded.
 */
class AccountShareHelper private constructor() {
    private var pendingShare: AccountShareParams? = null

    fun shareToFriend(activity: Activity, params: AccountShareParams) {
        pendingShare = params
        ViewJumpManager.openMyChat()
    }

    /** Drops the waiting account (the chat list opened for it closed with no group picked). */
    fun cancelPendingShare() {
        pendingShare = null
    }

    /** Puts the waiting account, once, as an account card for the group [sessionId] into the [intent] that opens its chat. */
    fun attachPendingShare(intent: Intent, sessionId: String) {
        val params = pendingShare ?: return
        pendingShare = null
        val card = CustomShareAccountAttachment().apply {
            id = params.accountId.toLong()
            title = params.title ?: ""
            appName = params.appName ?: ""
            imageUrl = params.iconUrl ?: ""
            price = params.price.toDouble()
        }
        val message = MessageConverter.instance.newConvertParams().setSessionId(sessionId)
                .setMsgType(MessageType.MsgType_SmallAccountExchange_Share).setAttachment(card).build2()
        intent.putExtra("GROUP_CHAT_MESSAGE_INFO", message.protoMessage!!.toByteArray())
        intent.putExtra("GROUP_NIM_MESSAGE", message.imMessage)
    }

    companion object {
        private val instance = AccountShareHelper()

        @JvmStatic
        fun getInstance(): AccountShareHelper = instance
    }
}
