package app.chat.message.share

import app.chat.attachment.BaseAttachment
import com.alibaba.fastjson.JSONObject

/**
 * A kou-ling (password) red packet announced in the group: typing the password in the chat opens
 * it. Not a RedPacketAttachment: it has no state of its own and is not listed as a message.
 */
class KouLingRedPacketAttachment : BaseAttachment("kouling_red_package_msg") {
    var redPacketId: Int = 0
    var password: String = ""

    /** The id and password under the names the chat panel reads (its banner item's id and text). */
    val redPackageId: Int get() = redPacketId
    val title: String get() = password

    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json["id"] = redPacketId
        json["kouling"] = password
        return json
    }

    override fun parseJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        if (jsonObject.containsKey("id")) {
            redPacketId = jsonObject.getIntValue("id")
        }
        if (jsonObject.containsKey("kouling")) {
            password = jsonObject.getString("kouling")
        }
    }
}
