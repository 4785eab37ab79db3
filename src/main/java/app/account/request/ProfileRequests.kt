/*
 * Builds a type-14 UserRequest and wraps its bytes in a code-1101 packet with the inherited
 * buildPacket. It sends the packet to UrlConfig.userAccountUrl and returns NetworkClient's send
 * result.
 */
package app.account.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import proto.UserRequest
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/** Asks the account server for the signed-in user's profile (reply proto.AccountResponse, type 14). */
object ProfileRequests : BaseRequest() {
    const val CODE = 1101
    const val TYPE_PROFILE = 14

    @JvmStatic
    fun requestUserProfile(callback: ChatDataCallback?): Boolean {
        // The request carries only its type, with no user name set.
        val request = UserRequest.newBuilder().setType(TYPE_PROFILE).build()
        val packet = buildPacket(CODE, request.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.userAccountUrl, packet.toByteArray(), callback)
    }
}
