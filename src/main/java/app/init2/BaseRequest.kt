package app.init2

import app.init.UserInfoManager
import com.google.protobuf.ByteString
import proto.net.PacketProto

/**
 * Base of the packet-style request senders: [buildPacket] wraps a message's bytes with its packet
 * code and the signed-in account (uin and login key), ready for NetworkClient.send.
 */
open class BaseRequest {

    /** A packet to send: code, body and the account it is sent for. */
    class Packet(val code: Int, val body: ByteArray, val uin: Long, val loginKey: String) {
        fun toByteArray(): ByteArray = PacketProto.newBuilder()
                .setCode(code)
                .setBody(ByteString.copyFrom(body))
                .setUin(uin)
                .setLoginKey(loginKey)
                .build()
                .toByteArray()

        fun toBytes(): ByteArray = toByteArray()
    }

    companion object {
        @JvmStatic
        fun buildPacket(code: Int, body: ByteArray): Packet {
            val user = UserInfoManager.getUserInfo()
            return if (user.isLoggedIn()) {
                Packet(code, body, user.getUin(), user.getLoginKey() ?: "")
            } else {
                Packet(code, body, 0L, "")
            }
        }
    }
}
