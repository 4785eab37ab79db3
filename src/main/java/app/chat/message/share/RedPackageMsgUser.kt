/*
 * Carries a red packet addressed to one user, stored as flat fastjson keys. toJsonObject and
 * parseJson use the same key names, so a round trip restores status, description, icon, nickname,
 * type and greetings. On parse, absent keys leave the earlier values in place.
 */
package app.chat.message.share

import app.chat.attachment.RedPacketAttachment
import com.alibaba.fastjson.JSONObject

/**
 * 发送给某个人红包
 */
class RedPackageMsgUser: RedPacketAttachment("red_package_msg_user", 1){
    /**
     * The setters are private, so these fields change only through parseJson.
     */
    var desc: String = ""
        private set
    // 头像
    var userIcon: String = ""
        private set
    // 昵称
    var nickname: String = ""
        private set

    /**
     * Stays 1 unless a parsed message carries the "type" key.
     */
    var redPackageType2: Int = 1
        private set
    var greetings: String = ""
        private set
    private val idKey: String = "id"
    private val descKey: String = "desc"
    private val userIconKey: String = "icon"
    private val nicknameKey: String = "nickname"
    private val typeKey: String = "type"
    private val greetingKey: String = "greetings"

    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        // The inherited status is written under the key "id", and parseJson reads it back from
        // that same key.
        json.put(this.idKey, status)
        json.put(this.descKey, desc)
        json.put(this.userIconKey, userIcon)
        json.put(this.nicknameKey, nickname)
        json.put(this.typeKey, redPackageType2)
        json.put(this.greetingKey, greetings)

        return  json
    }

    override fun parseJson(json: JSONObject?) {
        if (json == null) {
            return
        }
        if(json.containsKey(idKey)) {
            status = json.getInteger(idKey)
        }

        if(json.containsKey(descKey)) {
            desc = json.getString(descKey)
        }

        if(json.containsKey(userIconKey)) {
            userIcon = json.getString(userIconKey)
        }

        if(json.containsKey(nicknameKey)) {
            nickname = json.getString(nicknameKey)
        }

        if(json.containsKey(typeKey)) {
            redPackageType2 = json.getInteger(typeKey)
        }

        if(json.containsKey(greetingKey)) {
            greetings = json.getString(greetingKey)
        }

    }



}
