/*
 * Holds the fields of a shared account-for-sale message and maps them to and from a fastjson
 * object under snake_case keys. copyFrom reuses that mapping, so toJsonObject and parseJson must
 * name the same keys.
 */
package app.chat.message.share

import app.chat.attachment.BaseAttachment
import com.alibaba.fastjson.JSONObject

/**
 * A game account for sale shared to the group (type "2"): the sale (id, title, price, what was
 * spent on it, description), the game and the platform (101 iOS, 102 Android).
 */
class CustomShareAccountAttachment : BaseAttachment("2") {
    var id: Long = 0
    var title: String = ""
    var content: String = ""
    var appName: String = ""
    var imageUrl: String = ""
    var consumeCount: Double = 0.0
    var price: Double = 0.0
    var description: String = ""
    var platform: Int = 0
    var serverSeq: Long = 0

    fun getAccountName(): String = title

    /**
     * Copies by writing origin to JSON and reading it back, so a field left out of toJsonObject or
     * parseJson is not copied.
     */
    fun copyFrom(origin: CustomShareAccountAttachment) {
        parseJson(origin.toJsonObject())
    }

    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json["id"] = id
        json["title"] = title
        json["content"] = content
        json["app_name"] = appName
        json["image_url"] = imageUrl
        json["consume_count"] = consumeCount
        json["price"] = price
        json["description"] = description
        json["platform"] = platform
        json["server_seq"] = serverSeq
        return json
    }

    /**
     * A null object leaves every field as it was. A missing key resets text fields to empty and
     * numbers to 0; for example, no price key gives a price of 0.0.
     */
    override fun parseJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        id = jsonObject.getLongValue("id")
        title = jsonObject.getString("title") ?: ""
        content = jsonObject.getString("content") ?: ""
        appName = jsonObject.getString("app_name") ?: ""
        imageUrl = jsonObject.getString("image_url") ?: ""
        consumeCount = jsonObject.getDoubleValue("consume_count")
        price = jsonObject.getDoubleValue("price")
        description = jsonObject.getString("description") ?: ""
        platform = jsonObject.getIntValue("platform")
        serverSeq = jsonObject.getLongValue("server_seq")
    }
}
