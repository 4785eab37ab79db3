/*
 * Robolectric tests for the red-packet screens and for packets opened inside the group chat. The
 * first test walks from the chat list's red-packet button to the list by game and then to one
 * game's blessing packets. There it expands a kind, sends packets and hits the prompt shown when
 * not in a group. The second test opens a member's packet and a kou-ling packet from their bubbles
 * in the group chat and checks what the backend records. Popups are read from the latest dialog,
 * so each step works on the dialog shown most recently.
 */
package com.galrirex.module.red_package

import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.RedPacketHandlers
import backend.TestBackend
import com.galrirex.module.contact.view.ContactActivity
import com.galrirex.module.red_package.view.RedPackageGroupActivity
import com.galrirex.module.red_package.view.RedPackageListActivity
import com.ll.llgame.module.chat.view.fragment.MyChatActivity
import com.ll.llgame.module.community.Screens
import com.shengxin.sxgame.R
import app.chat.net.UrlConfig
import app.init.InitManager
import com.galrirex.module.red_package.view.widget.ChatExWebView
import common.util.AppContext
import app.init.ViewJumpManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * D10/D11: my red packets by game, one game's blessing packets, sending one, the not-in-group prompt;
 * D14/D15: a member's and a kou-ling red packet opened in the group chat (the official one: RedPacketTest).
 */
@RunWith(RobolectricTestRunner::class)
class RedPackageScreensTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    @Before
    fun signIn() {
        // The red-packet state is reset before signing in, so every test starts from the backend's
        // initial packets and memberships.
        RedPacketHandlers.reset()
        Screens.login("player1")
    }

    /**
     * This always reads the dialog shown last, so an older popup has to be kept in a variable
     * before it is replaced.
     */
    private fun popup(): View = ShadowDialog.getLatestDialog().window!!.decorView

    private fun tapInPopup(text: String) {
        Screens.view(popup(), text).performClick()
        // Idling lets the tap's effects, such as a new popup or a started screen, happen before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Sends from the first kind's button, with [wish] typed (none: the hint is sent) and [more] taps on "+". */
    private fun send(screen: RedPackageGroupActivity, wish: String, more: Int) {
        // "发送" is tapped by text, which picks the first kind's send button.
        Screens.tap(screen, "发送")
        repeat(more) { popup().findViewById<View>(R.id.add_button).performClick() }
        popup().findViewById<EditText>(R.id.wish_input).setText(wish)
        tapInPopup("塞钱进红包")
    }

    @Test
    fun aGamesBlessingPacketsOpenFromTheListAndAreSentOrTheGroupIsOfferedToJoin() {
        // from the group-chat list's red-packet button
        ViewJumpManager.openMyChat()
        val chats = Screens.opened(MyChatActivity::class.java)
        chats.findViewById<View>(R.id.red_package_button).performClick()
        // The packet list is built from the intent that the chat list's button started.
        val list = Robolectric.buildActivity(RedPackageListActivity::class.java, Screens.nextStarted(chats)).setup().get()
        Screens.awaitText(list, "Star Knights")
        // game 101 holds two luxury and one supreme packet, no mystic one
        assertEquals(listOf("Star Knights", "豪华", "X2", "神秘", "至臻", "X1"),
                Screens.texts(list.binding.recyclerView.getChildAt(0)))
        list.binding.recyclerView.getChildAt(0).performClick()
        val intent = Screens.nextStarted(list)
        val screen = Robolectric.buildActivity(RedPackageGroupActivity::class.java, intent).setup().get()
        Screens.awaitText(screen, "豪华红包祝福")
        val texts = Screens.texts(screen)
        assertTrue(texts.toString(), texts.containsAll(listOf("Star Knights", "剩余2个 2个即将过期", "至臻红包祝福", "剩余1个 1个即将过期")))

        // a kind expands to its packets and a row that collapses them again
        val rows = screen.binding.recyclerView.adapter!!.itemCount
        (Screens.view(screen.window.decorView, "查看详情").parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The kind adds three rows: its two packets and the row that collapses them.
        assertEquals(rows + 3, screen.binding.recyclerView.adapter!!.itemCount)
        Screens.tap(screen, "收起")
        assertEquals(rows, screen.binding.recyclerView.adapter!!.itemCount)

        // "+" goes no further than the two held, and those sent are used up
        send(screen, "大吉", more = 3)
        TestBackend.await { Screens.texts(popup()).contains("您已成功发送2个豪华红包祝福，快去群聊看看吧") }
        assertEquals(2, RedPacketHandlers.sent.count { it.greeting == "大吉" && it.type == 2 && it.appId == 101L })
        tapInPopup("前往群聊")
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ContactActivity::class.java.name, chat.component!!.className)
        assertEquals(101L, chat.getLongExtra("GROUP_GAME_ID", 0))
        // Sending used up both luxury packets, so their kind is gone and the remaining kind still
        // shows one left.
        TestBackend.await { Screens.texts(screen).let { "豪华红包祝福" !in it && "剩余1个 1个即将过期" in it } }

        // having left the game's group, a blessing (with no wish typed) is refused and the group offered
        RedPacketHandlers.members.clear()
        val before = RedPacketHandlers.blessings.size
        send(screen, "", more = 0)
        TestBackend.await { Screens.texts(popup()).contains("您当前未处于该游戏群聊内") }
        // The refused send adds no blessing on the backend.
        assertEquals(before, RedPacketHandlers.blessings.size)
        tapInPopup("加入当前群聊")
        assertEquals(ContactActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    /**
     * Real time and looper time advance together in 100 ms steps. ms is divided down, so 250 gives
     * two steps and anything under 100 gives none.
     */
    private fun pass(ms: Long) = repeat((ms / 100).toInt()) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Taps the chat bubble showing [text]. */
    private fun tapBubble(chat: ContactActivity, text: String) {
        var view = Screens.view(chat.window.decorView, text)
        // The code climbs parents until it reaches the view with a click listener, which is the
        // bubble.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        pass(300)
    }

    @Test
    fun aMembersAndAKouLingPacketOpenFromTheirBubblesToTheirResult() {
        // The account listeners are registered before the sign-in, and the code then waits until
        // the IM client has an account.
        InitManager.registerAccountListeners()
        Screens.login("player1")
        TestBackend.await { NIMClient.getCurrentAccount() != null }
        ViewJumpManager.openContactGroup(101)
        val chat = Screens.opened(ContactActivity::class.java)
        // "去使用" appears once the group screen has loaded.
        Screens.awaitText(chat, "去使用")
        // A member's packet arrives as a custom message from "yx10002".
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx10002", MsgTypeEnum.custom, null, "{\"type\":\"red_package_msg_user\"," +
                "\"data\":{\"id\":2,\"desc\":\"恭喜发财\",\"nickname\":\"Player Two\",\"type\":1,\"greetings\":\"大吉\"}}", null)
        Screens.awaitText(chat, "打开红包")
        tapBubble(chat, "打开红包")
        assertEquals(listOf("Player Two", "恭喜发财", "神秘红包祝福", "开", "关闭"), Screens.texts(popup()))
        popup().findViewById<View>(R.id.red_package_open_button).performClick()
        TestBackend.await { Screens.texts(popup()).contains("活跃值已到账") }
        assertTrue(Screens.texts(popup()).containsAll(listOf("Player Two", "大吉", "+66", "Player One")))
        // The backend records 66 given to user 10001 from this packet.
        assertEquals(66L, RedPacketHandlers.packets[1].opened[10001])
        // The result popup is kept here, because the rules popup replaces the latest dialog.
        val result = popup()
        tapInPopup("红包规则")
        val rules = popup().findViewById<ChatExWebView>(R.id.web_view)
        assertEquals(UrlConfig.explainUrl, shadowOf(rules).lastLoadedUrl)
        // The rules page's user agent ends with the app tag and the app's version name.
        assertTrue(rules.settings.userAgentString.endsWith(" llgame/136/" + AppContext.getAppVersionName(chat)))
        Screens.view(result, "关闭").performClick()
        pass(300)
        // After closing the result, the bubble shows the packet as opened.
        assertTrue(Screens.texts(chat).contains("红包已打开"))

        // the kou-ling sent opens its packet; its record's bubble shows what it gave
        chat.findViewById<EditText>(R.id.chat_message_edit).setText("新春快乐")
        chat.findViewById<View>(R.id.send_button).performClick()
        TestBackend.await { Screens.texts(chat).contains("金币已到账") }
        // The "去使用" prompt disappears once the kou-ling has been used.
        assertFalse(Screens.texts(chat).contains("去使用"))
        tapBubble(chat, "金币已到账")
        TestBackend.await { Screens.texts(popup()).contains("Player One") } // the popup is filled from its own receivers answer
        assertTrue(Screens.texts(popup()).containsAll(listOf("新春快乐", "恭喜你获得口令红包", "金币已到账", "Player One")))
        // Packet 21 recorded 188 for user 10001.
        assertEquals(188L, RedPacketHandlers.packets.first { it.id == 21 }.opened[10001])
    }
}
