package app.contact.announce

import android.content.Context
import android.text.TextUtils
import app.chat.callback.SwitchListener
import app.chat.history.MessageHistoryLoader
import app.chat.model.SessionInfo
import app.chat.router.ChatRouter
import app.contact.observer.ContactStatusObserver
import chat.callback.ChatListCallback
import chat.model.ChatItem
import chat.model.ChatListState
import chat.service.ChatService
import com.galrirex.module.contact.view.pop_up.AnnounceAndRulePopup
import com.lxj.xpopup.core.BasePopupView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.util.TimeUtils
import app.util.ToastUtils
import com.lxj.xpopup.XPopup
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Process-wide singleton reached through instance; it tracks, per session, the announcement
 * message that is still active and unread.
 */
class AnnounceManager private constructor() {
    /**
     * Holds at most one message per session id because upsertMessage replaces instead of
     * appending. Copy-on-write lets the executor thread write while other threads iterate.
     */
    val pendingMessages = CopyOnWriteArrayList<IMMessage>()
    val observers = CopyOnWriteArrayList<ContactStatusObserver>()
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * A newer active message for the same session overwrites the older one.
     */
    fun upsertMessage(message: IMMessage) {
        val idx = pendingMessages.indexOfFirst { it.sessionId == message.sessionId }
        if (idx == -1) pendingMessages.add(message) else pendingMessages[idx] = message
    }

    /**
     * Runs on the single-thread executor, so queries run one at a time. The listener is called off
     * the main thread: either on the executor or on the SDK callback thread.
     */
    fun queryAnnounce(sessionId: String, listener: SwitchListener?) {
        executor.submit {
            // Only the first returned message is checked here. Notification history is consulted
            // only when this list is empty.
            val msgs = MessageHistoryLoader.collectMessagesExcluding(sessionId, 1, arrayListOf(MsgTypeEnum.notification))
            if (msgs.isNotEmpty()) {
                val active = isActiveAnnounce(msgs[0])
                listener?.onToggle(active)
            } else {
                MessageHistoryLoader.loadNotificationHistory(sessionId, object : RequestCallbackWrapper<List<IMMessage>>() {
                    override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
                        // A null result counts as inactive. any stops at the first active message,
                        // so only that one is upserted.
                        val active = result?.any { isActiveAnnounce(it) } == true
                        listener?.onToggle(active)
                    }
                })
            }
        }
    }
    /**
     * Has a side effect: an active message is upserted into pendingMessages. A message with any
     * localExtension counts as already read, and so as inactive.
     */
    fun isActiveAnnounce(message: IMMessage?): Boolean {
        if (message == null) return false
        val now = if (message.localExtension == null) {
            val attach = message.attachStr
            val end:Long
            try {
                val msgData = JSONObject(attach)
                var jsonObject = JSONObject(msgData.optString("data"))
                jsonObject = JSONObject(jsonObject.optString("attach"))
                // end_time is in seconds and is nested as a JSON string inside data.attach. For
                // example, 1700000000 becomes 1700000000000 ms. A missing key or bad JSON returns
                // false.
                end = jsonObject["end_time"].toString().toLong() * 1000
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            // An end_time of 0 is treated as inactive rather than open-ended.
            end != 0L && TimeUtils.isAfterNow(end)
        } else false
        if (now) upsertMessage(message)
        return now
    }



    fun hasSession(sessionId: String): Boolean = pendingMessages.any { it.sessionId == sessionId }

    /**
     * Setting localExtension and saving it makes later isActiveAnnounce calls return false for
     * this message. Observers are notified only if the session was pending.
     */
    private fun markRead(sessionId: String) {
        val index = pendingMessages.indexOfFirst { it.sessionId==sessionId }
        if (index !=-1) {
            val msg = pendingMessages.removeAt(index)
            val ext = HashMap<String, Any>()
            ext["has_read_announce"] = "announce_has_read"
            msg.localExtension = ext
            val msgService =  NIMClient.getService(MsgService::class.java)
            msgService.updateIMMessage(msg)
            observers.forEach { it.onMarkRead(sessionId) }
        }
    }

    fun addObserver(observerIContactStatus: ContactStatusObserver) {
        // Duplicate registrations are ignored, so each observer is notified once.
        if (observers.contains(observerIContactStatus)) return
        observers.add(observerIContactStatus)
    }

    fun removeObserver(observerIContactStatus: ContactStatusObserver) {
        observers.remove(observerIContactStatus)
    }


    companion object {
        /**
         * lazy is synchronized by default, so only one instance is created.
         */
        val instance by lazy { AnnounceManager() }
        fun getInstanceLazy() = instance
    }



    fun showAnnounceDialog(context: Context, gameId: Long, sessionId: String, count: Int, timesTamp: Long, groupName: String) {
        val itemAction = ChatService()
        itemAction.fetchAnnouncements(gameId,GameAnnounceListener(context, this, sessionId, timesTamp, groupName, gameId, count))
    }


    fun showAnnounceInfo(context: Context, groupId: Long, time: Long, groupName: String) {
        val viewModule = ChatService()
        viewModule.fetchItems(groupId,GroupAnnounceListener(context, groupId, time, groupName))
    }




    class GroupAnnounceListener(private val context: Context,  private val groupId: Long,private val time: Long, private val groupName: String):ChatListCallback {
        override fun onError(code: Int, errMsg: String) {
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.show(errMsg)
            }
        }

        override fun onListLoaded(list: ArrayList<ChatItem>) {
            val session = ChatListState()
            session.type= 333
            session.items=list
            val sessionInfo = SessionInfo()
            sessionInfo.session= session
            sessionInfo.timestamp= groupId
            sessionInfo.lastMessageTime= time
            sessionInfo.name= this.groupName
            val build = XPopup.Builder(context)
            build.d( true)
            build.h(true)
            val contentPopup: BasePopupView = AnnounceAndRulePopup(context, sessionInfo)
            build.a(contentPopup)
            contentPopup.N()
        }


    }


    class GameAnnounceListener(private val context: Context, private val manager: AnnounceManager, private val sessionId: String, private val gameId: Long,private val groupName:String, private val time: Long, private val count: Int):ChatListCallback {
        override fun onError(code: Int, errMsg: String) {
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.show(errMsg)
            }
        }

        override fun onListLoaded(list: ArrayList<ChatItem>) {
            val session = ChatListState()
            session.type= 111
            session.items= list
            val sessionInfo = SessionInfo()
            sessionInfo.session= session
            sessionInfo.timestamp= time
            sessionInfo.unreadCount= count
            val build = XPopup.Builder(context)
            build.d( true)
            build.h(true)
            val contentPopup: BasePopupView = AnnounceAndRulePopup(context, sessionInfo)
            build.a(contentPopup)
            contentPopup.N()
            // The game announcement is marked read as soon as the popup is shown. The group path
            // never marks it read.
            manager.markRead(sessionId)
            val event = ChatRouter.Instance.getLazyInstance().createBuilder()
            event.addParam("gameId", gameId.toString())
            event.addParam("groupName", groupName)
            event.send(2824)
        }


    }
}
