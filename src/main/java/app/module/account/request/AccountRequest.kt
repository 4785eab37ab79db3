/*
 * Sends a WeChat login: a UserRequest of type 5 carrying the auth code is wrapped by buildPacket
 * under code 1104 and posted to the user account URL.
 */
package app.module.account.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import proto.UserRequest
import proto.data.request.RequestCallback
import proto.net.NetworkClient

/** Login with a WeChat auth code (reply proto.data.AccountProto). */
object AccountRequest : BaseRequest() {
    const val CODE = 1104
    const val TYPE_WECHAT_LOGIN = 5

    @JvmStatic
    fun requestWeChatLogin(code: String?, callback: RequestCallback?): Boolean {
        // A null code is sent as an empty auth code.
        val request = UserRequest.newBuilder().setType(TYPE_WECHAT_LOGIN).setAuthCode(code ?: "").build()
        val packet = buildPacket(CODE, request.toByteArray())
        // Returns NetworkClient.send's result; the reply reaches the RequestCallback through the
        // ChatDataCallback adapter.
        return NetworkClient.getInstance().send(UrlConfig.userAccountUrl, packet.toByteArray(), RequestCallback.toChatDataCallback(callback))
    }
}

