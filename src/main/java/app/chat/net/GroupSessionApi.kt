package app.chat.net

import app.init2.BaseRequest
import app.proto.group.GroupSessionProto
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/**
 * The chat backend's group-session requests (packet [CODE], a GroupSessionProto by dataType; the
 * reply is one too). Each returns false when it could not be sent; the callback is then not called.
 */
object GroupSessionApi {
    const val CODE = 1810
    const val TYPE_LIST = 1
    const val TYPE_SETTINGS = 2
    const val TYPE_FLAG = 3
    const val TYPE_REMIND = 4
    const val TYPE_EXIT = 5

    /** The signed-in user's group chats (reply: sessions). */
    fun loadSessions(callback: ChatDataCallback?) = send(request(TYPE_LIST), callback)

    /** A group's member count and the user's settings for it (reply: memberCount, session). */
    fun loadSettings(groupId: Long, callback: ChatDataCallback?) = send(request(TYPE_SETTINGS).setGroupId(groupId), callback)

    /** Pins (1) or unpins (0) the group. */
    fun setFlag(groupId: Long, flag: Int, callback: ChatDataCallback?) =
            send(request(TYPE_FLAG).setGroupId(groupId).setValue(flag), callback)

    /** Sets the remind mode of the group: 0 every message, 1 only messages that @ the user. */
    fun setRemind(groupId: Long, time: Long, mode: Int, callback: ChatDataCallback?) =
            send(request(TYPE_REMIND).setGroupId(groupId).setTime(time).setValue(mode), callback)

    /** Leaves the group. */
    fun exitGroup(groupId: Long, gameId: Long, callback: ChatDataCallback?) =
            send(request(TYPE_EXIT).setGroupId(groupId).setGameId(gameId), callback)

    private fun request(type: Int) = GroupSessionProto.newBuilder().setDataType(type)

    private fun send(request: GroupSessionProto.Builder, callback: ChatDataCallback?): Boolean {
        val packet = BaseRequest.buildPacket(CODE, request.build().toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.chatUrl, packet.toByteArray(), callback)
    }
}
