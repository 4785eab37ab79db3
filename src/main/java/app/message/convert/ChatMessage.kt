package app.message.convert

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.im.proto.ProtoMessage

/**
 * An outgoing chat message: the IM message with the backend's copy of it, built by MessageConverter.
 * After it is sent, popupType holds the active value the backend granted for it (0 = none).
 */
class ChatMessage {
    var time: Long = 0
    lateinit var message: IMMessage
    var protoMessage: ProtoMessage? = null
    var popupType: Int = 0

    /** The IM message, as the chat screen names it. */
    val imMessage: IMMessage get() = message

    fun setMessageInfo(info: ProtoMessage) {
        protoMessage = info
    }

    fun setNimMessage(nimMessage: IMMessage) {
        message = nimMessage
    }
}
