package im.session.manager

import app.callback.ResultCallback
import app.chat.core.listener.MessageListener
import app.chat.core.listener.UnreadListener
import app.chat.net.GroupSessionApi
import app.proto.group.GroupSessionProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.veltevio.chat_v2.module.message.task.LoginSyncTask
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
    private val syncObserver = Observer<LoginSyncStatus> { status ->
        loginSyncStatus = status
        if (status == LoginSyncStatus.SYNC_COMPLETED) runPendingTasks()
    }
    private val pendingTasks = java.util.concurrent.CopyOnWriteArrayList<LoginSyncTask>()
    private val syncedSessions = java.util.concurrent.CopyOnWriteArraySet<String>()

    /** Whether the IM login is made and its data synced. */
    fun isLoggedIn(): Boolean = loginSyncStatus == LoginSyncStatus.SYNC_COMPLETED

    /** Runs [task] now when logged in, else once the login's data sync completes. */
    fun addPendingTask(task: LoginSyncTask) {
        if (isLoggedIn()) task.run() else pendingTasks.add(task)
    }

    private fun runPendingTasks() {
        val tasks = ArrayList(pendingTasks)
        pendingTasks.clear()
        tasks.forEach { it.run() }
    }

    /** Whether the messages of [sessionId] are local: the login sync or loadMessages brought them. */
    fun isSessionSynced(sessionId: String): Boolean = isLoggedIn() || syncedSessions.contains(sessionId)

    /** Pulls the newest messages of team [sessionId] from the IM server into the local store. */
    fun loadMessages(sessionId: String, callback: ResultCallback<List<IMMessage>>) {
        val anchor = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.Team, 0)
        val types = arrayOf(MsgTypeEnum.text, MsgTypeEnum.tip, MsgTypeEnum.custom)
        NIMClient.getService(MsgService::class.java)
            .pullMessageHistoryExType(anchor, 0, PULL_LIMIT, QueryDirectionEnum.QUERY_OLD, types, true, false)
            .setCallback(object : ResultCallback<List<IMMessage>>() {
                override fun handleResult(code: Int, result: List<IMMessage>?) {
                    if (code == 200) syncedSessions.add(sessionId)
                    callback.handleResult(code, result)
                }
            })
    }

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
        pendingTasks.clear()
        syncedSessions.clear()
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

    private val unreadListeners = java.util.concurrent.CopyOnWriteArrayList<UnreadListener>()
    /** The user's settings of each group (by group id) as the chat backend last told them. */
    private val flagged = java.util.concurrent.ConcurrentHashMap<Long, Boolean>()
    private val remindModes = java.util.concurrent.ConcurrentHashMap<Long, Int>()

    fun addUnreadListener(listener: UnreadListener) {
        if (!unreadListeners.contains(listener)) unreadListeners.add(listener)
    }

    fun removeUnreadListener(listener: UnreadListener) {
        unreadListeners.remove(listener)
    }

    /** Whether the user pinned the group to the top of the chat list. */
    fun isSessionFlagged(groupId: Long): Boolean = flagged[groupId] == true

    /** The group's remind mode: 0 every message, 1 only messages that @ the user. */
    fun getUnreadCount(groupId: Long): Int = remindModes[groupId] ?: 0

    /** Keeps the settings the backend sent for a group; with [notify] the listeners are told. */
    fun updateSettings(groupId: Long, flag: Boolean, remindMode: Int, notify: Boolean) {
        flagged[groupId] = flag
        remindModes[groupId] = remindMode
        if (notify) {
            unreadListeners.forEach { it.setSwitchState(if (flag) 1 else 0) }
            notifyMessageReceived(groupId, remindMode)
        }
    }

    /** Pins (1) or unpins (0) the group at the backend; once it agrees the listeners are told. */
    fun updateSessionFlagRemote(groupId: Long, flag: Int) {
        GroupSessionApi.setFlag(groupId, flag, onAccepted {
            flagged[groupId] = flag == 1
            unreadListeners.forEach { it.setSwitchState(flag); it.onSortRequested() }
        })
    }

    /** Sets the group's remind mode at the backend; once it agrees the listeners are told. */
    fun updateSessionUnreadRemote(groupId: Long, time: Long, mode: Int) {
        GroupSessionApi.setRemind(groupId, time, mode, onAccepted {
            remindModes[groupId] = mode
            notifyMessageReceived(groupId, mode)
            unreadListeners.forEach { it.onDataChanged(mode) }
        })
    }

    private fun onAccepted(action: () -> Unit) = object : ChatDataCallback {
        override fun onSuccess(result: ResponseWrapper) {
            if ((result.data as GroupSessionProto).code == 0) action()
        }

        override fun onFail(result: ResponseWrapper) {}
    }

    companion object {
        private const val PULL_LIMIT = 100
        private val holder by lazy { SessionManager() }

        @JvmStatic
        fun getInstance(): SessionManager = holder

        /** The same instance as callers also reach it (SessionManager.instance). */
        val instance: SessionManager @JvmName("instance") get() = holder
    }
}
