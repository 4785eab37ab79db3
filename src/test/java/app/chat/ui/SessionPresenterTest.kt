/*
 * Robolectric tests of SessionMenuBuilder as a group chat's presenter, run against the test
 * backend. Before each test, the chat and red-packet handlers are reset, player1 signs in, and a
 * SessionView is attached that adds one line to shown for each callback. The assertions can
 * therefore compare the exact sequence of view calls. Presenter calls send requests whose results
 * arrive asynchronously, so each test waits through TestBackend.await before it checks shown, the
 * handlers' recorded requests or toasts.
 */
package app.chat.ui

import app.chat.adapter.AdapterItem
import app.chat.announce.AnnounceManager
import app.chat.callback.SessionView
import app.chat.core.listener.MessageListener
import app.chat.item.ExpirableItem
import app.chat.item.RedKoulingInfo
import app.chat.message.share.AskAttachment
import app.chat.model.ChatMenuItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.chat.session.SessionMenuBuilder
import app.contact.info.ContactUpdateMessage
import app.init.UserInfoManager
import app.redpacket.manager.RedPacketManager
import backend.ChatHandlers
import backend.RedPacketHandlers
import backend.TestBackend
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import common.session.SessionInfo
import im.session.manager.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** B5/B6a-B6f: the group chat's menu row, and what its session presenter asks the chat backend and shows. */
@RunWith(RobolectricTestRunner::class)
class SessionPresenterTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val server = TestBackend.server
    private val shown = ArrayList<String>()
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh presenter and an
     * empty shown list.
     */
    private val presenter = SessionMenuBuilder()

    @Before
    fun openChat() {
        ChatHandlers.reset()
        RedPacketHandlers.reset()
        TestBackend.signIn("player1")
        presenter.attachView(object : SessionView {
            override fun onMessageReceived(message: IMMessage) { shown += "message ${message.content}" }
            override fun setQuickReplies(messages: ArrayList<ContactUpdateMessage>) {
                shown += "banners " + messages.joinToString { it.primaryText }
            }
            override fun hideKeyboard() {}
            override fun showAttachments(items: ArrayList<AdapterItem>) {
                // Items are rendered by type so that the order and expiry state of mixed
                // attachment items can be checked in a single string.
                shown += "attachments " + items.joinToString {
                    when (it) {
                        is RedKoulingInfo -> "kouling ${it.kouling}"
                        is ExpirableItem -> "notice ${it.state} expired=${it.isExpired}"
                        else -> "?"
                    }
                }
            }
            override fun onSessionInfo(sessionInfo: SessionInfo, isInit: Boolean) { shown += "session ${sessionInfo.groupName} $isInit" }
            override fun setTitle(title: String) { shown += "title $title" }
            override fun setLoading(isLoading: Boolean) { shown += "loading $isLoading" }
        })
    }

    private fun message(text: String) =
            NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx7", MsgTypeEnum.text, text, null, null)!!

    @Test
    fun sessionMenuListsNoticeActivitiesQuickEntrancesAndService() {
        val menu = object : BaseQuickAdapter<ChatMenuItem, BaseViewHolder<*>>() {}
        // The menu for group 7001 and session team7001 is loaded through the adapter's load hook.
        menu.W0 { _, _, callback -> presenter.loadSessionMenu(7001, "team7001", callback) }
        menu.Z0()
        TestBackend.await { menu.N().isNotEmpty() }
        assertEquals(listOf("群公告", "群活动", "礼包中心", "攻略", "联系客服"), menu.N().map { it.title })
        // The second row, the group activities entry, carries two child items.
        assertEquals(2, menu.N()[1].children!!.size)
        // Entrance URLs point at the test backend's base URL.
        assertEquals(server.baseUrl + "/h5/gift", menu.N()[2].url)
    }

    @Test
    fun reportingAMessageSendsItOnceAndShowsTheAnswer() {
        val message = message("广告信息")
        // With a message and group 7001, loadMessagesBefore reports that message and shows the
        // backend's answer as a toast.
        presenter.loadMessagesBefore(message, 7001)
        TestBackend.await { ChatHandlers.reports.isNotEmpty() && ShadowToast.shownToastCount() > 0 }
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast())
        assertEquals(message.uuid, ChatHandlers.reports[0].request.message.uuid)
        presenter.loadMessagesBefore(message, 7001)
        TestBackend.await { server.receivedOf(1801).size >= 2 }
        // The repeated call still reaches the backend, because a second 1801 request arrives, yet
        // the handler keeps a single report.
        assertEquals(1, ChatHandlers.reports.size)
    }

    @Test
    fun remindingOfRedPacketsTurnsTheReminderOnOnlyWhenSignedIn() {
        // While signed in, cancelDownload(7001) leads to loading true in the view and to a
        // reminder for group 7001 under account 10001 on the backend.
        presenter.cancelDownload(7001)
        TestBackend.await { shown.isNotEmpty() }
        assertEquals(listOf("loading true"), shown)
        assertTrue(RedPacketHandlers.reminders[10001]!!.contains(7001))
        // Once the user info is reset, the same call leads to loading false instead.
        UserInfoManager.resetUserInfo()
        presenter.cancelDownload(7001)
        TestBackend.await { shown.size == 2 }
        assertEquals("loading false", shown[1])
    }

    @Test
    fun questionIsPostedWithItsPictureAndEmoticonsOnlyWhenComplete() {
        val question = AskAttachment().apply { setEnabled(true); message = "怎么过第三关[微笑]"; picUrl = "http://img/1.png" }
        // This attachment is never enabled, so it is not posted; only the enabled question reaches
        // the backend, and questions holds exactly one entry.
        presenter.onAttachmentLoaded(7001, AskAttachment().apply { message = "没勾选社区" })
        presenter.onAttachmentLoaded(7001, question)
        TestBackend.await { ChatHandlers.questions.isNotEmpty() }
        val sent = ChatHandlers.questions.single().request
        // The [微笑] code is replaced by a Unicode emoji character in the posted text, and the
        // picture URL goes into the urls list.
        assertEquals("怎么过第三关\uD83D\uDE42", sent.text)
        assertEquals(listOf("http://img/1.png"), sent.urlsList)
    }

    @Test
    fun announcementBannersLeaveOutTheOnesAlreadyClosed() {
        // removeMessageById(7001) loads the announcement banners, here the single one titled 版本更新.
        presenter.removeMessageById(7001)
        TestBackend.await { shown.isNotEmpty() }
        assertEquals(listOf("banners 版本更新"), shown)
        // Recording a click on banner 11 marks it as closed, so a fresh presenter using the same
        // view has nothing to add.
        AnnounceManager.getInstance().insertBannerClickAsync(7001, 11)
        val again = SessionMenuBuilder().apply { attachView(presenter.view!!) }
        again.removeMessageById(7001)
        TestBackend.await { server.receivedOf(1801).size >= 2 }
        // The request has already reached the backend. The sleep and the extra await give any
        // reply time to reach the view before checking that no second line was added.
        Thread.sleep(300)
        TestBackend.await { true }
        assertEquals(1, shown.size)
    }

    @Test
    fun enteringAGroupLoadsItsSessionKouLingPacketsAndNotices() {
        // markRead(7001, 0) leads to the session info followed by one attachments call. It also
        // stores the group's KouLing password, mapped to 21, in RedPacketManager.
        presenter.markRead(7001, 0)
        TestBackend.await { shown.size == 2 }
        assertEquals("session Star Knights 玩家群 false", shown[0])
        // Of the two notices served, 31 is still live and 32 has already expired; both are passed
        // on, each with its expiry flag.
        assertEquals("attachments kouling 新春快乐, notice 31 expired=false, notice 32 expired=true", shown[1])
        assertEquals(21, RedPacketManager.getInstance().getPassword("新春快乐"))
    }

    @Test
    fun joiningAGroupTellsTheGroupListeners() {
        val statuses = ArrayList<String>()
        SessionManager.getInstance().addMessageListener(object : MessageListener {
            override fun onGroupStatusChanged(groupId: Long, status: Int) { statuses += "$groupId $status" }
        })
        TestBackend.signIn("player2")
        presenter.markRead(7001, 0)
        TestBackend.await { shown.size == 2 }
        // For player2 the session callback's flag is true, and the registered listener receives
        // status 0 for group 7001.
        assertEquals("session Star Knights 玩家群 true", shown[0])
        assertEquals(listOf("7001 0"), statuses)
    }
}
