package app.chat.message.share

import app.chat.attachment.BaseAttachment
import com.alibaba.fastjson.JSONObject

/**
 * A red packet announced ahead: when it comes (time, ms) and the text template the month, day and
 * time go into.
 */
class CustomRedPackageNoticeAttachment : BaseAttachment("red_package_notice_msg") {
    var time: Long = 0
    var noticeTemplate: String = ""

    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json["time"] = time
        json["template"] = noticeTemplate
        return json
    }

    override fun parseJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        if (jsonObject.containsKey("time")) {
            time = jsonObject.getLongValue("time")
        }
        if (jsonObject.containsKey("template")) {
            noticeTemplate = jsonObject.getString("template")
        }
    }
}
