/*
 * Base for custom message attachments: subclasses map their fields to and from JSON, and outgoing
 * data is wrapped together with the constructor's type string.
 */
package app.chat.attachment

import chat.attachment.AttachmentParser
import com.alibaba.fastjson.JSONObject
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment

abstract class BaseAttachment(type: String) : MsgAttachment {
    private val type = type

    /**
     *  解析自定义消息Json
     */
    abstract fun parseJson(jsonObject: JSONObject?)

    /**
     *  创建自定义消息Json
     */
    abstract fun toJsonObject(): JSONObject

    /**
     * 发送自定义消息数据，子类不要实现
     */
    override fun toJson(send: Boolean): String? {
        return AttachmentParser.buildPayload(type, toJsonObject())
    }

    /**
     * 接收自定义消息数据
     *
     */
    fun load(jsonObject: JSONObject?) {
        // A null object is skipped here, so parseJson never gets null through this path.
        jsonObject?.let { parseJson(it) }
    }
}
