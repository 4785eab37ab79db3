package app.chat.api

import proto.DeviceInfo

/**
 * The host app's signed-in user as the chat module reads it (ChatSdk.initChat hands it to
 * LoginManager).
 */
interface HostUserInfo {
    val deviceInfo: DeviceInfo?
    val nickname: String?
    val avatarUrl: String?
    val uin: Long
    val userToken: String?
}
