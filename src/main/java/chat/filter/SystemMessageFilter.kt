/*
 * Message filter that hides null messages and any message whose attachment is the chat.attach
 * RedPacketAttachment, a NotificationAttachment or a KouLingRedPacketAttachment; all other
 * messages pass.
 */
package chat.filter

import app.chat.message.share.KouLingRedPacketAttachment
import chat.attach.RedPacketAttachment
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.IMMessageFilter

class SystemMessageFilter : IMMessageFilter {
    override fun shouldIgnore(message: IMMessage?): Boolean {
        return if (message == null) {
            true
        } else if (message.attachment is RedPacketAttachment) {
            true
        } else if (message.attachment is NotificationAttachment) {
            true
        } else if (message.attachment is KouLingRedPacketAttachment) {
            true
        } else {
            false
        }
    }
}
