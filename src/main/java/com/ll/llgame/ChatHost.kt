package com.ll.llgame

import app.chat.api.ChatCallback
import app.chat.api.HostUserInfo
import app.init.InitManager
import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.usercenter.callback.UserCenterEngine
import common.util.AppContext
import proto.DeviceInfo
import shared.platform.statistics.report.ReportManager

/**
 * The app as the chat module sees it (ChatSdk.initChat / setEventCallback): the signed-in user the
 * chat logs in as, and what the app does with the chat's events.
 */
object ChatHost : HostUserInfo, ChatCallback {
    override val deviceInfo: DeviceInfo? get() = null
    override val nickname: String? get() = UserInfoManager.getUserInfo().nickName
    /** The chat reads it only as its 联系客服 entry's link: the service page (as ViewJumpManager.openHelpPage). */
    override val avatarUrl: String? get() = InitManager.serviceUrl
    override val uin: Long get() = UserInfoManager.getUserInfo().uin
    /** The WeChat account the user bound (red-packet reminders go there). */
    override val userToken: String? get() = UserInfoManager.getUserInfo().weChatNickName

    override fun onUrlSent(url: String) {
        ViewJumpManager.openWebView(AppContext.getCurrentContext(), "", url)
    }

    /** The chat list has loaded; the app has nothing to add to it. */
    override fun onReady() {
    }

    /** A shared account for sale was tapped. */
    override fun onUnreadCount(id: Long) {
        ViewJumpManager.openAccountDetailPurchase(id)
    }

    /** A member's picture was tapped: their page. */
    override fun onLongEvent(uin: Long) {
        ViewJumpManager.openCommunityPage(uin)
    }

    override fun onEvent(event: Int, params: HashMap<String, String>) {
        val report = ReportManager.getInstance().newEvent()
        params.forEach { (key, value) -> report.put(key, value) }
        report.send(event)
    }

    /** The chat needs the user signed in. */
    override fun onStart() {
        UserCenterEngine.getLazyInstance().login(AppContext.getCurrentContext(), null)
    }
}
