/*
 * Message filter that hides null messages and notifications that are not team updates touching the
 * announcement. It also hides non-notification messages whose attachment is the chat.attach
 * RedPacketAttachment; everything else is kept.
 */
package chat.filter

import chat.attach.RedPacketAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.IMMessageFilter
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment

class AnnouncementMessageFilter : IMMessageFilter {
    override fun shouldIgnore(message: IMMessage?): Boolean {
        return if (message == null) {
            true
        } else if (message.msgType == MsgTypeEnum.notification) {
            if (message.attachment !is UpdateTeamAttachment) {
                true
            } else if ((message.attachment as UpdateTeamAttachment).updatedFields[TeamFieldEnum.Announcement] == null) {
                true
            } else {
                false
            }
        } else {
            message.attachment is RedPacketAttachment
        }
    }
}
