package app.account.core.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import proto.UserRequest
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/** Account session requests (reply net.proto.DataProto): logout and the user's base info. */
object AccountRequest : BaseRequest() {
    const val CODE = 1103
    const val TYPE_LOGOUT = 3
    const val TYPE_USER_INFO = 4

    @JvmStatic
    fun requestLogout(userName: String?, callback: ChatDataCallback?): Boolean {
        return send(UserRequest.newBuilder().setType(TYPE_LOGOUT).setUserName(userName ?: "").build(), callback)
    }

    /** vip level, balance, reward amount and gift page of the signed-in user. */
    @JvmStatic
    fun requestUserInfo(callback: ChatDataCallback?): Boolean {
        return send(UserRequest.newBuilder().setType(TYPE_USER_INFO).build(), callback)
    }

    private fun send(request: UserRequest, callback: ChatDataCallback?): Boolean {
        val packet = buildPacket(CODE, request.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.userAccountUrl, packet.toByteArray(), callback)
    }
}
