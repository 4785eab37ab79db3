package app.message.convert

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.im.proto.ProtoMessage

/** An outgoing chat message: the IM message with the backend's copy of it, built by MessageConverter. */
class ChatMessage {
    var time: Long = 0
    lateinit var message: IMMessage
    var protoMessage: ProtoMessage? = null
}
