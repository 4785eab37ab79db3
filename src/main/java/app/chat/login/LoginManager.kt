/*
 * Holds the host user's profile and the IM credentials in one process-wide instance, and drives
 * login to the NetEase IM SDK through a state counter (0 idle, 1 logged in, 2 in progress). login2
 * first tries the credentials saved in ChatPrefs; without them it asks the chat server through
 * ChatApi, and then loginYunXin calls AuthService.login. Every state change goes through setState,
 * which reports the new value to the registered ChatStatusListeners. A successful login persists
 * the credentials and starts the team cache and unread tracking, while a failed login or a logout
 * clears them from memory and prefs.
 */
package app.chat.login

import android.text.TextUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import app.chat.net.ChatApi
import app.chat.prefs.ChatPrefs
import app.proto.ChatDataProto
import proto.DeviceInfo
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import app.chat.api.ChatStatusListener
import app.chat.api.HostUserInfo
import app.team.cache.TeamInfoCache
import im.session.manager.SessionManager
import im.recent.RecentContactObserver
import app.util.log.Logger
import java.util.concurrent.atomic.AtomicInteger

/**
 *
 * 云信IM登录管理类
 *
 * 登录状态：0 未登录，1 登录成功，2 登录中
 */
class LoginManager private constructor() {

    /**
     * Supplied by the host through setUserInfo; until then every profile getter returns an empty
     * string or 0.
     */
    private var userInfo: HostUserInfo? = null
    private var listeners: ArrayList<ChatStatusListener>? = null
    /**
     * The in-memory account and token are read by loginYunXin, and its success callback compares
     * them to the attempt's LoginInfo to spot a login that has been superseded.
     */
    private var account: String = ""
    private var token: String = ""
    /**
     * Values are 0 not logged in, 1 logged in, 2 logging in; the atomic makes writes from SDK
     * callback threads visible to readers.
     */
    private val loginState = AtomicInteger(0)

    companion object {
        // Kotlin's default lazy is synchronized, so getInstance creates exactly one instance on
        // first use.
        private val instance: Lazy<LoginManager> = lazy { LoginManager() }

        fun getInstance(): LoginManager = instance.value
    }

    /**
     * Clears the persisted copy as well, so the next login2 finds no saved pair and fetches a new
     * one from the server.
     */
    private fun clearSession() {
        account = ""
        token = ""
        saveCredentials("", "")
    }

    fun getChatData(): DeviceInfo? {
        return userInfo?.deviceInfo
    }

    fun getAccount(): String {
        return account
    }

    fun getNickname(): String {
        return userInfo?.nickname ?: ""
    }

    fun getAvatarUrl(): String {
        return userInfo?.avatarUrl ?: ""
    }

    fun getUin(): Long {
        return userInfo?.uin ?: 0L
    }

    fun getUserToken(): String {
        return userInfo?.userToken ?: ""
    }

    fun setUserInfo(userInterface: HostUserInfo) {
        userInfo = userInterface
    }

    fun hasUserName(): Boolean {
        return !TextUtils.isEmpty(userInfo?.nickname)
    }


    fun isLoggingIn(): Boolean {
        return loginState.get() == 2
    }

    /**
     * Proceeds only from state 0, so a call while logged in or logging in returns at once; state 2
     * is set before any async work, so isLoggingIn is true for the whole sequence.
     */
    fun login2() {
        //已登录或正在登录
        if (loginState.get() != 0) {
            return
        } else {
            setState(2)
            SessionManager.getInstance().observeLoginSyncStatus()
            account = ChatPrefs.getString("login_account", "")
            token = ChatPrefs.getString("login_token", "")
            // A non-empty saved pair skips the server round trip entirely.
            if (account != "" && token != "") {
                loginYunXin()
            } else {
                // A false return is taken to mean the request was not sent, and the state falls
                // back to 0.
                if (!ChatApi.sendDefaultRequest(object : ChatDataCallback {
                        override fun onSuccess(response: ResponseWrapper?) {
                            val proto = response?.data as ChatDataProto
                            // Code 0, an init payload and both fields non-empty are all required;
                            // any other response goes through onFailure, which only resets the
                            // state to 0.
                            if (proto.code == 0 && proto.chatInitRes != null) {
                                if (proto.chatInitRes.yxAccount != ""
                                    && proto.chatInitRes.yxUserToken != ""
                                ) {
                                    // The fetched pair is kept in memory only; saveCredentials
                                    // runs after the IM login succeeds.
                                    token = proto.chatInitRes.yxUserToken
                                    account = proto.chatInitRes.yxAccount
                                    loginYunXin()
                                } else {
                                    onFailure(response)
                                }
                            } else {
                                onFailure(response)
                            }
                        }

                        override fun onFailure(response: ResponseWrapper?) {
                            setState(0)
                        }

                        override fun onProgress(current: Int, total: Int) {}
                    })
                ) {
                    setState(0)
                }
            }
        }
    }

    /**
     * Clearing the credentials and setting state 0 first makes any pending login success callback
     * discard its result.
     */
    fun logout() {
        clearSession()
        setState(0)
        NIMClient.getService(AuthService::class.java).logout()
        SessionManager.getInstance().reset()
        TeamInfoCache.instance.clear()
    }

    /**
     * 登录状态变更
     */
    private fun setState(state: Int) {
        // The state is stored before listeners are called, so a listener that queries isLoggingIn
        // sees the new value.
        loginState.set(state)
        if (listeners != null) {
            for (loginCallback in listeners!!) {
                loginCallback.onStateChanged(loginState.get())
            }
        }
    }

    fun addListener(callback: ChatStatusListener) {

        // The lock covers only the lazy creation of the list.
        synchronized(LoginManager::class.java) {
            if (listeners == null) {
                listeners = ArrayList()
            }
        }
        listeners!!.add(callback)
    }

    fun removeListener(callback: ChatStatusListener) {
        // Does nothing if no listener was ever added.
        listeners?.remove(callback)
    }

    private fun saveCredentials(account: String, token: String) {
        ChatPrefs.putString("login_account", account)
        ChatPrefs.putString("login_token", token)
    }

    /**
     * The LoginInfo captures account and token at call time, which lets the callback compare them
     * later.
     */
    private fun loginYunXin() {
        val info = LoginInfo(account, token)
        NIMClient.getService(AuthService::class.java).login(info)
            .setCallback(object : RequestCallback<LoginInfo?> {
                override fun onSuccess(param: LoginInfo?) {
                    // Discards a stale result: if a logout reset the state or the credentials
                    // changed after this attempt began, nothing is saved or initialised.
                    if (loginState.get() != 2 || account != info.account || token != info.token) {
                        return
                    }
                    setState(1)
                    saveCredentials(account, token)
                    TeamInfoCache.instance.initialize()
                    RecentContactObserver.followUnreadCount()

                    Logger.e("flamingo_chat_v2", "login yx onSuccess >>>>>>>>>>>>>>>>>>>>")
                }

                // Clearing the persisted credentials here means the next login2 requests a fresh
                // pair instead of retrying the rejected one.
                override fun onFailed(code: Int) {
                    setState(0)
                    clearSession()
                    Logger.e("flamingo_chat_v2", "login yx onFailed >>>>>>>>>>>>>>>>>>>>")
                }

                override fun onException(exception: Throwable?) {
                    setState(0)
                    clearSession()
                    exception?.printStackTrace()
                    Logger.e("flamingo_chat_v2", "login yx onException >>>>>>>>>>>>>>>>>>>>")
                }
            })
        // Opens the local cache for the same account right after the login is issued, without
        // waiting for its callback.
        NIMClient.getService(AuthService::class.java)
            .openLocalCache(account)
    }

}
