package app.chat.message.share

import app.chat.attachment.RedPacketAttachment
import com.alibaba.fastjson.JSONObject

/**
 * A red packet the game's officials send to the group (type 0): its id is kept in status, as in
 * RedPackageMsgUser, with a title.
 */
class OfficialRedPacketAttachment : RedPacketAttachment("red_package_msg", 0) {
    var title: String = ""

    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json["id"] = status
        json["title"] = title
        return json
    }

    override fun parseJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        if (jsonObject.containsKey("id")) {
            status = jsonObject.getIntValue("id")
        }
        if (jsonObject.containsKey("title")) {
            title = jsonObject.getString("title")
        }
    }
}
