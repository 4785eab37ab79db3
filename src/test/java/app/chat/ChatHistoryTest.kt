package app.chat

import app.chat.attachment.BaseAttachment
import app.chat.callback.ChatEventListener
import app.chat.callback.MessageListView
import app.chat.message.list.HistoryLoader
import app.chat.push.observer.IncomingMessageObserver
import app.contact.info.ContactInfo
import app.redpacket.manager.RedPacketManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** B8/B9 history paging of a group chat, B10 messages arriving in the open chat. */
@RunWith(RobolectricTestRunner::class)
class ChatHistoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pages = ArrayList<List<String>>()
    private val refreshes = ArrayList<Boolean>()
    private val arrived = ArrayList<IMMessage>()
    private val events = ArrayList<String>()

    private val listView = object : MessageListView {
        override fun onDataRefresh() {}
        override fun setSessionInfo(s: BaseAttachment?) {}
        override fun addMessage(message: IMMessage) {}
        override fun showMessages(messages: List<IMMessage>, isRefresh: Boolean, isReceivedMessage: Boolean) {
            pages += messages.map { it.content }
            refreshes += isRefresh
        }
        override fun removeMessages(msg: List<IMMessage>) {
            arrived += msg
        }
    }

    private fun session(team: String) = ContactInfo(app).apply { title = team }

    private fun text(team: String, text: String) =
        NIMClient.receiveMessage(team, SessionTypeEnum.Team, "yx2", MsgTypeEnum.text, text, null, null)

    private fun kouling(team: String, id: Int, password: String) = NIMClient.receiveMessage(team, SessionTypeEnum.Team, "yx2",
        MsgTypeEnum.custom, null, """{"type":"kouling_red_package_msg","data":{"id":$id,"kouling":"$password"}}""", null)

    @Test
    fun historyPagesBackwardsOldestFirstUntilTheStart() {
        (1..20).forEach { text("team-h1", "m$it") }
        val loader = HistoryLoader(session("team-h1"), listView)
        repeat(3) { loader.onFetchMore() }
        assertEquals((6..20).map { "m$it" }, pages[0])
        assertEquals((1..5).map { "m$it" }, pages[1])
        assertEquals(emptyList<String>(), pages[2])
        assertEquals(listOf(true, false, false), refreshes)
    }

    /** Kou-ling packets are left out of the list; short pages are topped up until the page is full. */
    @Test
    fun pagesSkippingRedPacketsAreToppedUpToTheFullCount() {
        (1..5).forEach { text("team-h2", "old$it") }
        (1..4).forEach { text("team-h2", "mid$it") }
        (1..6).forEach { kouling("team-h2", it, "k$it") }
        (1..10).forEach { text("team-h2", "new$it") }
        (7..11).forEach { kouling("team-h2", it, "k$it") }
        HistoryLoader(session("team-h2"), listView).onFetchMore()
        assertEquals(listOf("old5") + (1..4).map { "mid$it" } + (1..10).map { "new$it" }, pages[0])
    }

    @Test
    fun arrivingMessagesReachTheOpenChatOnly() {
        val page = object : ChatEventListener {
            override fun onScrollToBottom() {}
            override fun showTip(tip: String, duration: Int) {}
            override fun hideInputPanel() { events += "hide" }
            override fun setUnreadCount(count: Int) {}
            override fun onMessageDeleted(message: IMMessage) { events += "deleted:" + message.attachStr.length }
        }
        val observer = IncomingMessageObserver(session("team-h3"), listView, page)
        val observe = NIMClient.getService(MsgServiceObserve::class.java)
        observe.observeReceiveMessage(observer, true)
        try {
            text("team-h3", "hello")
            text("team-other", "elsewhere")
            kouling("team-h3", 21, "新春快乐")
            NIMClient.receiveMessage("team-h3", SessionTypeEnum.Team, "yx1", MsgTypeEnum.notification, null,
                """{"data":{"tinfo":{"Announcement":"今晚停服"}}}""", null)
        } finally {
            observe.observeReceiveMessage(observer, false)
        }
        assertEquals(listOf("hello"), arrived.map { it.content })
        assertEquals(21, RedPacketManager.getInstance().getPassword("新春快乐"))
        assertTrue(events.contains("hide"))
        assertTrue(events.any { it.startsWith("deleted:") })
    }
}
