package base.app.common.net.api.account

import app.channel.UrlConfig
import app.init2.BaseRequest
import base.proto.model.XXAccountRequest
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/**
 * The account server's phone sign-in, SMS codes, passwords and real-name certification (packet
 * 1105, reply base.proto.model.XXAccountProto). Each sender returns false when the request was
 * not sent (no network); the callback then is not called.
 */
object AccountApi : BaseRequest() {
    const val CODE = 1105
    const val TYPE_SMS_CODE = 1
    const val TYPE_PHONE_LOGIN = 2
    const val TYPE_PASSWORD_BY_SMS = 3
    const val TYPE_PASSWORD_BY_ORIGIN = 4
    const val TYPE_PASSWORD_PHONE_CHANGE = 5
    const val TYPE_REAL_NAME = 6

    /** An SMS code to [phone] for [smsType]; [forLogin]: a number without an account may ask (sign-in registers it). */
    @JvmStatic
    fun requestSmsCode(phone: String, smsType: Int, forLogin: Boolean, callback: ChatDataCallback?): Boolean =
        send(request(TYPE_SMS_CODE).setPhone(phone).setSmsType(smsType).setForLogin(forLogin), callback)

    /** Signs in with the phone and the SMS code sent to it; the reply holds the session. */
    @JvmStatic
    fun requestPhoneLogin(phone: String, smsCode: String, callback: ChatDataCallback?): Boolean =
        send(request(TYPE_PHONE_LOGIN).setPhone(phone).setSmsCode(smsCode), callback)

    /** A new password: type [TYPE_PASSWORD_BY_SMS] or [TYPE_PASSWORD_PHONE_CHANGE] with phone and code, [TYPE_PASSWORD_BY_ORIGIN] with the old one. */
    @JvmStatic
    fun requestResetPassword(type: Int, password: String, phone: String, smsCode: String, originPassword: String,
                             callback: ChatDataCallback?): Boolean =
        send(request(type).setPassword(password).setPhone(phone).setSmsCode(smsCode).setOriginPassword(originPassword), callback)

    /** Certifies the signed-in user's real name and id number; [phone] and [smsCode] may be empty. */
    @JvmStatic
    fun requestRealNameCertify(realName: String, idNum: String, phone: String, smsCode: String,
                               callback: ChatDataCallback?): Boolean =
        send(request(TYPE_REAL_NAME).setRealName(realName).setIdNum(idNum).setPhone(phone).setSmsCode(smsCode), callback)

    private fun request(type: Int): XXAccountRequest.Builder = XXAccountRequest.newBuilder().setType(type)

    private fun send(request: XXAccountRequest.Builder, callback: ChatDataCallback?): Boolean {
        val packet = buildPacket(CODE, request.build().toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.userAccountUrl, packet.toByteArray(), callback)
    }
}
