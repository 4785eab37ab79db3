/*
 * Both requests build a UserRequest that differs only in type and the hidden flag: type 1 for the
 * info query, type 2 to set hidden. Both go through the private send, which wraps the bytes with
 * buildPacket under code 1102 and posts them to the community post URL.
 */
package app.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import proto.UserRequest
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/** The signed-in user's community page settings (reply proto.CommunityResponse). */
object CommunityRequests : BaseRequest() {
    const val CODE = 1102
    const val TYPE_INFO = 1
    const val TYPE_SET_HIDDEN = 2

    @JvmStatic
    fun requestCommunityInfo(callback: ChatDataCallback?): Boolean {
        // Only the type is set; no other field goes with the info query.
        return send(UserRequest.newBuilder().setType(TYPE_INFO).build(), callback)
    }

    /** Hides (true) or shows the user's community page to others. */
    @JvmStatic
    fun requestSetCommunityHidden(hidden: Boolean, callback: ChatDataCallback?): Boolean {
        return send(UserRequest.newBuilder().setType(TYPE_SET_HIDDEN).setHidden(hidden).build(), callback)
    }

    private fun send(request: UserRequest, callback: ChatDataCallback?): Boolean {
        val packet = buildPacket(CODE, request.toByteArray())
        // The ChatDataCallback is passed straight through without an adapter; returns
        // NetworkClient.send's result.
        return NetworkClient.getInstance().send(UrlConfig.communityPostUrl, packet.toByteArray(), callback)
    }
}
