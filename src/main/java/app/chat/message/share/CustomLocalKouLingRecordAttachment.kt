package app.chat.message.share

import app.chat.attachment.RedPacketAttachment
import com.alibaba.fastjson.JSONObject

/**
 * The line the chat keeps after the user opened a kou-ling red packet (saved locally only): the
 * kou-ling typed, the red packet's title and the text shown.
 */
class CustomLocalKouLingRecordAttachment : RedPacketAttachment("local_kouling_record_msg", 2) {
    var kouLing: String = ""
    var title: String = ""
    var text: String = ""

    fun getSummaryText(): String = text

    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json["id"] = status
        json["kouling"] = kouLing
        json["title"] = title
        json["text"] = text
        return json
    }

    override fun parseJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        if (jsonObject.containsKey("id")) {
            status = jsonObject.getIntValue("id")
        }
        if (jsonObject.containsKey("kouling")) {
            kouLing = jsonObject.getString("kouling")
        }
        if (jsonObject.containsKey("title")) {
            title = jsonObject.getString("title")
        }
        if (jsonObject.containsKey("text")) {
            text = jsonObject.getString("text")
        }
    }
}
