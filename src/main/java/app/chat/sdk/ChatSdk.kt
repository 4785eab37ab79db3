/*
 * Acts as the single entry point through which the host app configures NetEase IM and receives
 * chat events. init must run first: it configures NIMClient with the app key and starts
 * AnnounceManager. initChat then starts the SDK, registers the revoke, attachment and filter
 * handlers, starts ChatRuntime, passes the host user to LoginManager and sets the URL config. The
 * notify and send methods forward to the one ChatCallback set by setEventCallback, and do nothing
 * while none is set.
 */
package app.chat.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import app.chat.api.ChatCallback
import app.chat.api.HostUserInfo
import app.chat.runtime.ChatRuntime
import common.util.AppContext
import app.chat.announce.AnnounceManager
import app.chat.login.LoginManager
import app.chat.net.UrlConfig
import app.chat.viewholder.DefaultMsgViewHolderFactory
import app.chat.viewholder.MsgViewHolderManager
import chat.attachment.AttachmentParser
import chat.filter.AnnouncementMessageFilter
import im.revoke.RevokeTipHandler

/**
 * Chat SDK 管理（网易云信 IM 初始化、对外回调分发）.
 */
class ChatSdk private constructor() {

    companion object {
        @get:JvmName("instance") val instance: ChatSdk by lazy { ChatSdk() }

        fun getInstance(): ChatSdk = instance
    }

    /**
     * Set by init, replaced with an activity context by attachActivity, and nulled by release.
     */
    private var appContext: Context? = null
    var activity: Activity? = null
        private set

    private var eventCallback: ChatCallback? = null

    fun init(application: Context, appKey: String) {
        appContext = application
        val options = SDKOptions()
        options.appKey = appKey
        options.sessionReadAck = true
        options.notifyStickTopSession = true
        // 关闭唤醒
        options.disableAwake = true
        NIMClient.config(application, null, options)
        AnnounceManager.getInstance().init(application)
    }

    fun release() {
        appContext = null
        activity = null
    }

    /**
     * Falls back to the global AppContext after release or before init.
     */
    fun getContext(): Context = appContext ?: AppContext.getContext()

    /** getContext() as callers also read it. */
    val context: Context @JvmName("context") get() = getContext()
    /**
     * Returns the same context as getContext, not a ContextWrapper base context.
     */
    val baseContext: Context @JvmName("baseContext") get() = getContext()

    fun attachActivity(activityContext: Context) {
        // From here on appContext holds whatever context was passed in, so getContext returns that
        // context.
        appContext = activityContext
        activity = findActivity(activityContext)
    }

    fun initChat(isTest: Boolean, domain: String, hostUserInfo: HostUserInfo) {
        NIMClient.initSDK()
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeRevokeMessage(RevokeTipHandler(), true)
        NIMClient.getService(MsgService::class.java)
            .registerCustomAttachmentParser(AttachmentParser())
        // Revokes are reported to RevokeTipHandler, registered above, and the SDK's own revoke
        // notification toggle is switched off.
        NIMClient.toggleRevokeMessageNotification(false)
        NIMClient.getService(MsgService::class.java)
            .registerIMMessageFilter(AnnouncementMessageFilter())

        // Receives appContext, which is still null if init or attachActivity has not run before
        // this call.
        ChatRuntime.init(appContext)
        ChatRuntime.start()
        LoginManager.getInstance().setUserInfo(hostUserInfo)
        // Only the test flag and the domain vary here; the middle argument is always an empty
        // string.
        UrlConfig.configure(isTest, "", domain)
        MsgViewHolderManager.instance
            .setFactory(DefaultMsgViewHolderFactory())
    }

    fun sendUrl(url: String) {
        eventCallback?.onUrlSent(url)
    }

    fun notifyChatReady() {
        eventCallback?.onReady()
    }


    /**
     * Zero is never forwarded, so when the unread count drops from 5 to 0 the host last received
     * 5.
     */
    fun notifyUnreadCount(count: Long) {
        if (count != 0L) {
            eventCallback?.onUnreadCount(count)
        }
    }

    fun notifyLongEvent(count: Long) {
        eventCallback?.onLongEvent(count)
    }

    fun setEventCallback(callback: ChatCallback) {
        this.eventCallback = callback
    }

    fun notifyWithParams(event: Int, params: HashMap<String, String>) {
        eventCallback?.onEvent(event, params)
    }

    /**
     * Follows ContextWrapper base contexts recursively; for example, a ContextThemeWrapper around
     * an Activity yields that Activity, and a chain that ends without an Activity yields null.
     */
    fun findActivity(context: Context?): Activity? =
        when (context) {
            null -> null
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }

    fun notifyStart() {
        eventCallback?.onStart()
    }
}
