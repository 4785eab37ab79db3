/*
 * Manages red-packet chat messages on the NIM SDK. It reads and writes red-packet state as a JSON
 * string in a message's local extension. From that state it picks a cover popup or a result popup,
 * and it saves local team messages for sent packets. One shared manager is reached through the
 * companion object. bind stores a message-list view that is told of changed attachments, and
 * unbind clears it. Passwords keyed by kouLing live in memory from setPassword until sendRedPacket
 * removes them.
 */
package app.redpacket.manager

import android.content.Context
import app.chat.callback.MessageListView
import app.chat.callback.MessageMenuListener
import app.chat.message.share.CustomLocalKouLingRecordAttachment
import app.chat.message.share.OfficialRedPacketAttachment
import app.chat.message.share.RedPackageMsgUser
import app.chat.redpacket.model.MessageHolder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.galrirex.module.red_package.view.widget.OfficialRedPackageCoverPopUp
import com.galrirex.module.red_package.view.widget.OfficialRedPackageResultPopUp
import com.galrirex.module.red_package.view.widget.UserRedPackageCoverPopUp
import com.galrirex.module.red_package.view.widget.UserRedPackageResultPopUp
import com.veltevio.chat_v2.module.red_package.model.RedPackageInfoModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class RedPacketManager {
    /**
     * Other code can read this, but only bind and unbind change it; it is non-null between those
     * two calls.
     */
    var hostProxy: MessageMenuListener? = null
        private set
    /**
     * The message-list view that is told of changed red-packet attachments; while it is null,
     * those notifications are skipped.
     */
    private var cacheProxy: MessageListView? = null
    var inProgress = false
    /**
     * Maps a kouLing string to its numeric password, and an entry stays until sendRedPacket
     * removes the one for its kouLing.
     */
    private val passwords = hashMapOf<String, Int>()
    /**
     * A missing key gives 0: after setPassword(1234, "abc") this returns 1234 for "abc", and it
     * returns 0 once sendRedPacket has removed "abc".
     */
    fun getPassword(kouLing: String) = passwords[kouLing] ?: 0

    /**
     * A null extension or an absent key yields a fresh default model, never null. The stored value
     * is cast to String, which matches the JSON text that updateOfficialRedPacketInfo writes.
     */
    fun parseRedPacketInfo(message: IMMessage): RedPackageInfoModel {
        return if (message.localExtension != null) {
            if (message.localExtension.containsKey("red_package_info"))
                JSON.parseObject(
                    message.localExtension["red_package_info"] as String,
                    RedPackageInfoModel::class.java
                )
            else
                RedPackageInfoModel()

        } else RedPackageInfoModel()
    }

    /**
     * Works like parseRedPacketInfo, but reads the "user_red_package_info" key that
     * updateUserRedPacketInfo writes.
     */
    fun parseUserRedPacketInfo(message: IMMessage): RedPackageInfoModel {
        return if (message.localExtension != null) {
            if (message.localExtension.containsKey("user_red_package_info"))
                JSON.parseObject(
                    message.localExtension["user_red_package_info"] as String,
                    RedPackageInfoModel::class.java
                )
            else
                RedPackageInfoModel()
        } else RedPackageInfoModel()
    }

    fun bind(hostProxy: MessageMenuListener, cacheProxy: MessageListView) {
        this.hostProxy = hostProxy
        this.cacheProxy = cacheProxy
    }

    fun unbind() {
        hostProxy = null
        cacheProxy = null
    }

    /**
     * Only OfficialRedPacketAttachment messages are handled. Status 0 shows the cover; any other
     * status, or a null redPackageInfo (null == 0 is false), shows the result. Both paths run on
     * the shared instance.
     */
    fun openRedPacket(context: Context, message: IMMessage) {
        val attach = message.attachment
        if (attach is OfficialRedPacketAttachment) {
            if (attach.redPackageInfo?.redPackageStatus == 0) {
                getInstance().showOfficialCover(context, message)
            } else {
                getInstance().showOfficialResult(context, attach)
            }
        }
    }

    /**
     * The cover popup's holder gets both the attachment and the whole message.
     */
    private fun showOfficialCover(context: Context, message: IMMessage) {
        val messageHolder =
            MessageHolder<OfficialRedPacketAttachment>()
        messageHolder.payload = message.attachment as OfficialRedPacketAttachment?
        messageHolder.message = message
        val popUp = XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .d(false)
            .h(true)
            .a(OfficialRedPackageCoverPopUp(context, messageHolder))
        popUp.N()
    }

    /**
     * The result popup's holder carries only the attachment and leaves its message unset, so a
     * caller needs just the attachment.
     */
    fun showOfficialResult(context: Context, attach: OfficialRedPacketAttachment?) {
        val messageHolder =
            MessageHolder<OfficialRedPacketAttachment>()
        messageHolder.payload = attach
        val popUp = XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .d(false)
            .h(true)
            .a(OfficialRedPackageResultPopUp(context, messageHolder))
        popUp.N()
    }

    /**
     * Mirrors openRedPacket for RedPackageMsgUser attachments, with the same status-0 rule
     * choosing the cover.
     */
    fun openUserRedPacket(context: Context, message: IMMessage) {
        val attach = message.attachment
        if (attach is RedPackageMsgUser) {
            if (attach.redPackageInfo?.redPackageStatus == 0) {
                getInstance().showUserCover(context, message)
            } else {
                getInstance().showUserResult(context, attach)
            }
        }
    }

    private fun showUserCover(context: Context, message: IMMessage) {
        val attachment = message.attachment
        val messageHolder = MessageHolder<RedPackageMsgUser>()
        messageHolder.payload = attachment as RedPackageMsgUser?
        messageHolder.message = message
        val popUp = XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .d(false)
            .h(true)
            .a(UserRedPackageCoverPopUp(context, messageHolder))
        popUp.N()
    }

    fun showUserResult(context: Context, attach: RedPackageMsgUser) {
        val messageHolder = MessageHolder<RedPackageMsgUser>()
        messageHolder.payload = attach
        val popUp = XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .d(false)
            .h(true)
            .a(UserRedPackageResultPopUp(context, messageHolder))
        popUp.N()
    }

    fun setPassword(password: Int, kouLing: String) {
        passwords[kouLing] = password
    }

    // 保存为本地群消息并清除未读数
    fun sendRedPacket(
        sessionId: String,
        redPackage: CustomLocalKouLingRecordAttachment
    ) {
        // The message is built for the team session, marked success and given subtype 2000 before
        // it is stored locally; the session's unread count is then cleared.
        val ste = SessionTypeEnum.Team
        val message = MessageBuilder.createCustomMessage(sessionId, ste, redPackage)
        message.status = MsgStatusEnum.success
        message.subtype = 2000
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, true)
        NIMClient.getService(MsgService::class.java).clearUnreadCount(sessionId, ste)
        // After the save, this kouLing's password is dropped, so getPassword returns 0 for it.
        passwords.remove(redPackage.kouLing)
        // This goes through the shared instance's cacheProxy, not through this object's own field.
        getInstance().cacheProxy?.setSessionInfo(redPackage)
    }

    fun updateOfficialRedPacketInfo(message: IMMessage, modelInfo: RedPackageInfoModel) {
        val map = hashMapOf<String, Any>()
        // The whole local extension is replaced by this one-entry map, so any other keys it held,
        // such as "user_red_package_info", are not kept. The list view is told before the SDK
        // stores the updated message.
        map["red_package_info"] = (JSON.toJSON(modelInfo) as JSONObject).toJSONString()
        message.localExtension = map
        if (message.attachment is OfficialRedPacketAttachment)
            cacheProxy?.setSessionInfo(message.attachment as OfficialRedPacketAttachment)
        NIMClient.getService(MsgService::class.java).updateIMMessage(message)
    }

    fun updateUserRedPacketInfo(message: IMMessage, modelInfo: RedPackageInfoModel) {
        val map = hashMapOf<String, Any>()
        // As in updateOfficialRedPacketInfo, this replaces the whole extension, so
        // "red_package_info" is not kept.
        map["user_red_package_info"] = (JSON.toJSON(modelInfo) as JSONObject).toJSONString()
        message.localExtension = map
        if (message.attachment is RedPackageMsgUser)
            cacheProxy?.setSessionInfo(message.attachment as RedPackageMsgUser)
        NIMClient.getService(MsgService::class.java).updateIMMessage(message)
    }

    companion object {
        val lazyInstance by lazy { RedPacketManager() }
        fun getInstance() = lazyInstance
        val instance @JvmName("instance") get() = lazyInstance
    }

}
