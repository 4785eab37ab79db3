/*
 * Robolectric tests of red packets against the in-process test backend. An official packet is
 * delivered to an open group chat, opened through its cover dialog, and its opened state is read
 * back from the stored message. A KouLing password is tracked until its record is sent. The
 * blessing-packet presenter groups packets by kind and reports each send result through its UI
 * callback, and the history presenter lists packets per game. The backend starts once for the
 * class, while each test resets the red-packet handlers and signs in as player1, so packet data
 * never carries over between tests.
 */
package app.chat.ui

import android.app.Activity
import android.widget.TextView
import app.chat.item.EmptyItem
import app.proto.ChatDataProto
import app.chat.item.RecentTitleItem
import app.chat.item.RedPackageData
import app.chat.item.RedPacketGroup
import app.chat.message.share.CustomLocalKouLingRecordAttachment
import app.chat.message.share.OfficialRedPacketAttachment
import app.chat.push.observer.IncomingMessageObserver
import app.chat.redpacket.model.RedPacketGameItem
import app.chat.redpacket.presenter.RedPacketGroupPresenter
import app.chat.redpacket.presenter.RedPacketHistoryPresenter
import app.contact.info.ContactInfo
import app.init.UserInfoManager
import app.redpacket.callback.RedPacketUiCallback
import app.redpacket.manager.RedPacketManager
import backend.RedPacketHandlers
import backend.TestBackend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.shengxin.sxgame.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** C17/B17-B19: opening red packets, the per-game blessing packets and the red-packet history. */
@RunWith(RobolectricTestRunner::class)
class RedPacketTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val server = TestBackend.server
    /**
     * A bare Activity, built anew for each test instance, supplies the context for dialogs and the
     * main looper that settle advances.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun signIn() {
        RedPacketHandlers.reset()
        TestBackend.signIn("player1")
    }

    /** A red packet arriving in group 7001 of game 101 while its chat is open. */
    private fun officialPacket(id: Int): IMMessage {
        val message = NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx_official", MsgTypeEnum.custom, null,
                "{\"type\":\"red_package_msg\",\"data\":{\"id\":$id,\"title\":\"新春红包\"}}", null)!!
        // The session's endTime and beginTime carry the group 7001 and the game 101 named in the
        // doc comment above, and its title is the session id.
        val session = ContactInfo(activity).apply { title = "team7001"; endTime = 7001; beginTime = 101; content = "星际群" }
        IncomingMessageObserver(session, null, null).dispatchAttachments(listOf(message))
        return message
    }

    private fun shown(id: Int): TextView = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * Inside the backend's await, settle advances the main looper by 500 ms on each pass until
     * done returns true, so both backend replies and posted UI work get to run.
     */
    private fun settle(done: () -> Boolean) = TestBackend.await {
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(500))
        done()
    }

    @Test
    fun officialPacketOpensThroughItsCoverToTheResultAndStaysOpened() {
        val message = officialPacket(1)
        RedPacketManager.getInstance().openRedPacket(activity, message)
        assertEquals("新春红包", shown(R.id.title_text).text.toString())
        shown(R.id.red_package_open_button).performClick()
        // The reward view appears only after the open request's reply is handled, so the wait keys
        // on that view rather than on a fixed delay.
        settle { ShadowDialog.getLatestDialog().findViewById<TextView?>(R.id.reward_content) != null }
        assertEquals("￥8.88", shown(R.id.reward_content).text.toString())
        assertEquals("代金券已发放到账户", shown(R.id.tip).text.toString())
        // The backend recorded 888 for account 10001 in the first packet, and the dialog shows
        // ￥8.88, which is 888 / 100.
        assertEquals(888L, RedPacketHandlers.packets[0].opened[10001])
        // the packet's state is kept on the stored message: reading it back finds it opened
        val stored = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(listOf(message.uuid))[0]
        assertEquals(1, RedPacketManager.getInstance().parseRedPacketInfo(stored).redPackageStatus)
        // a second tap goes straight to the result, without opening it again
        val opens = server.receivedOf(1801).count { (it as ChatDataProto).dataType == RedPacketHandlers.OPEN }
        RedPacketManager.getInstance().openRedPacket(activity, message)
        settle { true }
        assertEquals("恭喜你获得群聊红包", shown(R.id.title).text.toString())
        assertEquals(opens, server.receivedOf(1801).count { (it as ChatDataProto).dataType == RedPacketHandlers.OPEN })
    }

    @Test
    fun packetAlreadyTakenByOthersSaysSo() {
        // Clearing the first packet's remaining shares makes the backend answer an open as if the
        // packet were already used up.
        RedPacketHandlers.packets[0].left.clear()
        RedPacketManager.getInstance().openRedPacket(activity, officialPacket(1))
        shown(R.id.red_package_open_button).performClick()
        settle { ShadowDialog.getLatestDialog().findViewById<TextView?>(R.id.reward_content) != null }
        assertEquals("群聊红包已抢完", shown(R.id.title).text.toString())
    }

    @Test
    fun kouLingPasswordIsKeptUntilItsRecordIsSavedLocally() {
        // setPassword maps 21 to the text, and getPassword looks the number up by that text.
        RedPacketManager.getInstance().setPassword(21, "新春快乐")
        assertEquals(21, RedPacketManager.getInstance().getPassword("新春快乐"))
        val record = CustomLocalKouLingRecordAttachment().apply { kouLing = "新春快乐" }
        RedPacketManager.getInstance().sendRedPacket("team7001", record)
        // After the record carrying that text is sent, the lookup returns 0, so sending the record
        // drops the mapping.
        assertEquals(0, RedPacketManager.getInstance().getPassword("新春快乐"))
        // An empty message in the session serves as the anchor for querying the single newest
        // stored message, looking toward older ones.
        val newest = MessageBuilder.createEmptyMessage("team7001", SessionTypeEnum.Team, 0)
        val saved = NIMClient.getService(MsgService::class.java).queryMessageListExBlock(newest, QueryDirectionEnum.QUERY_OLD, 1, false)
        // This is an identity check: the stored message holds the very attachment object that was
        // passed to sendRedPacket.
        assertTrue(saved.isNotEmpty() && saved[0].attachment === record)
    }

    /** An adapter as the red-packet screens page their lists, loading through [load]. */
    private fun page(load: (ListCallback<ShareGroupListItem>) -> Unit): List<ShareGroupListItem> {
        // An anonymous adapter is enough because no views are bound here; the rows are read back
        // from it once loading has settled.
        val adapter = object : BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {}
        adapter.W0 { _, _, callback -> load(callback) }
        adapter.Z0()
        settle { !adapter.N().isEmpty() }
        return adapter.N()
    }

    @Test
    fun gameBlessingPacketsAreGroupedByKindAndBlessingsSentOrRefused() {
        val events = ArrayList<String>()
        val presenter = RedPacketGroupPresenter().apply { gameName = "Star Quest"; groupId = 101 }
        presenter.onRequestSuccess(object : RedPacketUiCallback {
            override fun onItemClick(position: Int, viewType: Int) { events += "click $position $viewType" }
            override fun onProgress(progress: Int) { events += "not in group $progress" }
            override fun onSizeChanged(width: Int, height: Int) { events += "sent $width $height" }
            override fun getRedPackageName(viewType: Int) = "kind $viewType"
        })
        // Loading for game 101 yields a title row first, then one RedPacketGroup per kind, each
        // titled through the callback's getRedPackageName. That gives kind 2 and kind 3.
        val rows = page { presenter.requestRedPacket(101, true, it) }
        assertTrue(rows[0] is RecentTitleItem)
        val groups = rows.drop(1).map { it as RedPacketGroup }
        assertEquals(listOf("kind 2", "kind 3"), groups.map { it.title })
        val luxury = groups[0].subItems.filterIsInstance<RedPackageData>()
        // In a group of two packets, isFirst and isLast mark the ends: the first item is only
        // first and the second is only last.
        assertEquals(listOf(true, false), luxury.map { it.isFirst })
        assertEquals(listOf(false, true), luxury.map { it.isLast })
        assertEquals(2, groups[0].count)
        // As player1 the blessing 大吉 is sent. The backend records two sends, and the callback's
        // onSizeChanged(2, 2) is logged as sent 2 2.
        presenter.onRedPacketReceived(101, 2, 2, "大吉", 101)
        settle { events.isNotEmpty() }
        assertEquals(2, RedPacketHandlers.sent.count { it.greeting == "大吉" })
        TestBackend.signIn("player2")
        // As player2 the same call comes back through onProgress(3), which the test logs as not in
        // group, and no further send is logged.
        presenter.onRedPacketReceived(101, 1, 3, "大吉", 101)
        settle { events.size == 2 }
        assertEquals(listOf("sent 2 2", "not in group 3"), events)
    }

    @Test
    fun historyListsMyPacketsByGameAndAnEmptyRowWhenThereAreNone() {
        val rows = page { RedPacketHistoryPresenter().loadHistory(0, 1, it) }
        val game = rows.single() as RedPacketGameItem
        // player1's history holds one game row with gameId 101, amount 101, count 0, type 2 and
        // state 1, as served by the backend handlers.
        assertEquals("101 101 0 2 1", "${game.gameId} ${game.amount} ${game.count} ${game.type} ${game.state}")
        TestBackend.signIn("player2")
        // player2 has no packets, so the page holds a single EmptyItem rather than nothing; that
        // row is also what lets the wait in page finish.
        assertTrue(page { RedPacketHistoryPresenter().loadHistory(0, 1, it) }.single() is EmptyItem)
    }
}
