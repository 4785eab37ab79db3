package im.revoke

import account.repository.AccountRepository
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification

/**
 * Leaves a tip in place of a revoked message ("你撤回了一条消息" / "<name>撤回了一条消息"), saved to the
 * session so the chat shows it.
 */
class RevokeTipHandler : Observer<RevokeMsgNotification> {
    override fun onEvent(notification: RevokeMsgNotification?) {
        val message = notification?.message ?: return
        val revoker = notification.revokeAccount
        val name = if (revoker == null || revoker == NIMClient.getCurrentAccount()) "你"
        else AccountRepository.getDisplayName(message.sessionId, revoker)
        val tip = MessageBuilder.createTipMessage(message.sessionId, message.sessionType)
        tip.content = name + "撤回了一条消息"
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(tip, true)
    }
}
