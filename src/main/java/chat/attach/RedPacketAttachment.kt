package chat.attach

import app.chat.attachment.BaseAttachment
import com.alibaba.fastjson.JSONObject

/**
 * A custom message of a type this version does not know (AttachmentParser's fallback): its data
 * is kept as it came. The message filters drop it and summaries show it as unsupported.
 */
class RedPacketAttachment : BaseAttachment("") {
    var data: JSONObject = JSONObject()

    override fun toJsonObject(): JSONObject = data

    override fun parseJson(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            data = jsonObject
        }
    }
}
