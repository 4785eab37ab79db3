/*
 * Turns the JSON attachment string of a NetEase IM custom message into a typed attachment object,
 * and builds such strings. buildPayload wraps a data object with a "type" tag. parse reads that
 * tag, picks an attachment class for it, and lets the new instance fill itself from the "data"
 * object through load. Any exception while parsing or loading makes parse print the stack trace
 * and return null.
 */
package chat.attachment

import app.chat.message.share.AskAttachment
import app.chat.message.share.CustomLocalKouLingRecordAttachment
import app.chat.message.share.CustomPunchAttachment
import app.chat.message.share.CustomRedPackageNoticeAttachment
import app.chat.message.share.CustomReplyAttachment
import app.chat.message.share.CustomShareAccountAttachment
import app.chat.message.share.FileAttachment
import app.chat.message.share.ImageAttachment
import app.chat.message.share.KouLingRedPacketAttachment
import app.chat.message.share.OfficialRedPacketAttachment
import app.chat.message.share.PostShareMessage
import app.chat.message.share.RedPackageMsgUser
import chat.attach.RedPacketAttachment
import app.chat.message.share.SmallGameImageMessage
import app.chat.attachment.BaseAttachment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

class AttachmentParser : MsgAttachmentParser {
    companion object {
        /**
         * Produces {"type": type, "data": data}, the shape parse reads back; for example,
         * buildPayload("punch", obj) later parses into a CustomPunchAttachment.
         */
        fun buildPayload(type: String, data: JSONObject): String {
            val payload = JSONObject()
            payload["type"] = type
            payload["data"] = data
            return payload.toJSONString()
        }
    }

    override fun parse(attach: String?): MsgAttachment? {
        var attachment: BaseAttachment? = null
        try {
            val json = JSON.parseObject(attach)
            val type = json.getString("type")
            val data = json.getJSONObject("data")
            // Named types and the numeric strings "1" to "7" each map to one class. Any other
            // value, including a missing "type" (null), falls to the RedPacketAttachment from
            // chat.attach.
            attachment = when (type) {
                "red_package_msg" -> OfficialRedPacketAttachment()
                "red_package_notice_msg" -> CustomRedPackageNoticeAttachment()
                "kouling_red_package_msg" -> KouLingRedPacketAttachment()
                "red_package_msg_user" -> RedPackageMsgUser()
                "local_kouling_record_msg" -> CustomLocalKouLingRecordAttachment()
                "punch" -> CustomPunchAttachment()
                "1" -> ImageAttachment()
                "2" -> CustomShareAccountAttachment()
                "3" -> FileAttachment()
                "4" -> CustomReplyAttachment()
                "5" -> AskAttachment()
                "6" -> PostShareMessage()
                "7" -> SmallGameImageMessage()
                else -> RedPacketAttachment()
            }
            // A missing "data" key passes null to load. If load throws, the instance already
            // created is discarded and null is returned.
            attachment.load(data)
        } catch (e: Exception) {
            e.printStackTrace()
            attachment = null
        }
        return attachment
    }
}
