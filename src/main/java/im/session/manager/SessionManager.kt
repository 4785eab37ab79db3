package im.session.manager

import app.chat.core.listener.MessageListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus

/**
 * The IM sessions of the signed-in account: follows the data sync that comes after an IM login
 * and forgets it on logout.
 */
class SessionManager private constructor() {

    /** Where the IM data sync of the current login stands. */
    @Volatile
    var loginSyncStatus: LoginSyncStatus = LoginSyncStatus.NO_BEGIN
        private set

    private var observing = false
    private val syncObserver = Observer<LoginSyncStatus> { status -> loginSyncStatus = status }

    /** Starts following the data sync of the login about to be made (once; LoginManager.login2). */
    @Synchronized
    fun observeLoginSyncStatus() {
        if (observing) {
            return
        }
        observing = true
        NIMClient.getService(AuthServiceObserver::class.java).observeLoginSyncDataStatus(syncObserver, true)
    }

    /** On IM logout: stop following the sync and forget its state. */
    @Synchronized
    fun reset() {
        if (observing) {
            NIMClient.getService(AuthServiceObserver::class.java).observeLoginSyncDataStatus(syncObserver, false)
            observing = false
        }
        loginSyncStatus = LoginSyncStatus.NO_BEGIN
    }

    private val messageListeners = java.util.concurrent.CopyOnWriteArrayList<MessageListener>()

    fun addMessageListener(listener: MessageListener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener)
    }

    fun removeMessageListener(listener: MessageListener) {
        messageListeners.remove(listener)
    }

    /** Tells the listeners that group [sessionId] is now in [status] (RedPacketPresenter: 0 when just entered). */
    fun notifyMessageReceived(sessionId: Long, status: Int) {
        messageListeners.forEach { it.onGroupStatusChanged(sessionId, status) }
    }

    companion object {
        private val holder by lazy { SessionManager() }

        @JvmStatic
        fun getInstance(): SessionManager = holder

        /** The same instance as callers also reach it (SessionManager.instance). */
        val instance: SessionManager @JvmName("instance") get() = holder
    }
}
