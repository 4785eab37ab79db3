package app.chat.net

import app.init2.BaseRequest
import app.proto.ChatDataProto
import app.proto.ChatRequest
import com.im.proto.AppDetail
import com.im.proto.ProtoMessage
import com.im.proto.UploadPicsProto
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/**
 * Requests to the chat backend: packets of code [CODE] carrying a ChatDataProto whose dataType
 * says which request it is, with its parameters in `request`; the reply is a ChatDataProto as well
 * (code 0 = ok, tips = a text to show). Each returns false when the request could not be sent (no
 * URL or no network); the callback is then not called.
 */
object ChatApi {
    const val CODE = 1801
    const val TYPE_CHAT_INIT = 1
    const val TYPE_GROUP_ACTIVITY = 2
    const val TYPE_QUICK_ENTRANCE = 3
    const val TYPE_ANNOUNCEMENT = 4
    const val TYPE_RULE = 5
    const val TYPE_REPORT = 6
    const val TYPE_RED_PACKET_REMIND = 7
    const val TYPE_MESSAGE_RECORD = 8
    const val TYPE_ASK = 9
    const val TYPE_ENTER_GROUP = 10
    const val TYPE_SESSION_INFO = 11
    const val TYPE_KOULING = 12
    const val TYPE_RED_PACKET_NOTICE = 13
    const val TYPE_RED_PACKET_GROUP = 14
    const val TYPE_GREETINGS = 15
    const val TYPE_RED_PACKET_HISTORY = 16
    const val TYPE_OPEN_RED_PACKET = 17
    const val TYPE_RED_PACKET_RECEIVERS = 18
    /** Packet code of a picture upload (UploadPicsProto), sent to the app's uploadPicsUrl. */
    const val CODE_UPLOAD_PICS = 1802

    /** Callers reach the same object as ChatApi.instance. */
    val instance: ChatApi get() = this

    /**
     * Asks for the signed-in user's IM account and token (reply: chatInitRes).
     */
    fun sendDefaultRequest(callback: ChatDataCallback?): Boolean =
            send(UrlConfig.chatInitUrl, TYPE_CHAT_INIT, ChatRequest.getDefaultInstance(), callback)

    /** The group's activities and items (reply: groupActivity, itemList). */
    fun sendDismiss(groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_GROUP_ACTIVITY, request().setGroupId(groupId), callback)

    /** The group's quick entrances (reply: quickEntrance). */
    fun sendQuery(groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_QUICK_ENTRANCE, request().setGroupId(groupId), callback)

    /** The group's announcements (reply: announcementList). */
    fun sendIdRequest(groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_ANNOUNCEMENT, request().setGroupId(groupId), callback)

    /** The group's rules (reply: ruleList). */
    fun sendLongRequest(groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_RULE, request().setGroupId(groupId), callback)

    /** Reports a message of the group. */
    fun sendMsgContent(message: ProtoMessage, groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_REPORT, request().setGroupId(groupId).setMessage(message), callback)

    /** Subscribes the user to the red-packet reminders of a group. */
    fun sendRecall(groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_RED_PACKET_REMIND, request().setGroupId(groupId), callback)

    /** Records a message sent to the group. */
    fun sendMsgRecord(message: ProtoMessage, groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_MESSAGE_RECORD, request().setGroupId(groupId).setMessage(message), callback)

    /** Posts a question with its pictures to the group's community. */
    fun sendPost(groupId: Long, text: String, urls: ArrayList<String>, callback: ChatDataCallback?): Boolean =
            send(TYPE_ASK, request().setGroupId(groupId).setText(text).addAllUrls(urls), callback)

    /** Enters the group's chat (code 1001: joined just now). */
    fun sendPairRequest(messageId: Long, groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_ENTER_GROUP, request().setGroupId(groupId).setId(messageId), callback)

    /** The group's chat session (reply: sessionInfo). */
    fun sendPairMsg(groupId: Long, packetId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_SESSION_INFO, request().setGroupId(groupId).setId(packetId), callback)

    /** The kou-ling (password) red packets of a group (reply: redKoulingList). */
    fun sendTransfer(groupId: Long, id: Long, gameId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_KOULING, request().setGroupId(groupId).setId(id).setGameId(gameId), callback)

    /** The red packets announced for a group (reply: redNoticeList). */
    fun sendRead(groupId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_RED_PACKET_NOTICE, request().setGroupId(groupId), callback)

    /** A page of the user's red packets grouped by record (reply: redPackageGroupData). */
    fun sendDelete(page: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_RED_PACKET_GROUP, request().setPage(page.toInt()), callback)

    /** Sends the greetings of a red packet record (code 1001: already sent). */
    fun postGreetings(id: Long, type: Int, position: Int, greetings: String, time: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_GREETINGS, request().setId(id).setType(type).setPosition(position).setText(greetings).setTime(time), callback)

    /** A page of the user's red packets by game (reply: gameListData). */
    fun sendOrder(type: Int, page: Int, callback: ChatDataCallback?): Boolean =
            send(TYPE_RED_PACKET_HISTORY, request().setType(type).setPage(page), callback)

    /** Opens a red packet of a group (reply: contentResponse). */
    fun sendGroupRecord(groupId: Long, redPacketId: Int, redPackageType: Int, gameId: Long, callback: ChatDataCallback?): Boolean =
            send(TYPE_OPEN_RED_PACKET, request().setGroupId(groupId).setId(redPacketId.toLong()).setType(redPackageType)
                    .setGameId(gameId), callback)

    /** Who got a share of a red packet (reply: gainListData). */
    fun sendSetting(redPacketId: Int, redPackageType: Int, callback: ChatDataCallback?): Boolean =
            send(TYPE_RED_PACKET_RECEIVERS, request().setId(redPacketId.toLong()).setType(redPackageType), callback)

    /** Uploads pictures (MessageConverter.buildImageInfos) (reply: an UploadPicsProto with their urls). */
    fun uploadPics(images: List<AppDetail>, callback: ChatDataCallback?): Boolean {
        val packet = BaseRequest.buildPacket(CODE_UPLOAD_PICS, UploadPicsProto.newBuilder().addAllImages(images).build().toByteArray())
        return NetworkClient.getInstance().send(app.channel.UrlConfig.uploadPicsUrl, packet.toByteArray(), callback)
    }

    private fun request(): ChatRequest.Builder = ChatRequest.newBuilder()

    private fun send(type: Int, request: ChatRequest.Builder, callback: ChatDataCallback?): Boolean =
            send(UrlConfig.chatUrl, type, request.build(), callback)

    private fun send(url: String?, type: Int, request: ChatRequest, callback: ChatDataCallback?): Boolean {
        val body = ChatDataProto.newBuilder().setDataType(type).setRequest(request).build()
        val packet = BaseRequest.buildPacket(CODE, body.toByteArray())
        return NetworkClient.getInstance().send(url, packet.toByteArray(), callback)
    }
}
