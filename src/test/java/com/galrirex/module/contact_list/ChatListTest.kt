/*
 * Robolectric tests for the group chat list under My chats: ordering, unread counts and mentions,
 * the long-press settings sheet, the group settings screen with its exit tip, and sharing an
 * account into a group. Before each test, the backend handlers are reset and the IM client's
 * chatting account and the unread counts of both teams are cleared, so counts start from zero.
 * signIn does the full sign-in, loading user info and then the IM login, before a list opens. rows
 * and row read what each laid-out child of the list shows, as lists of texts.
 */
package com.galrirex.module.contact_list

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.login.LoginManager
import app.init.UserInfoManager
import app.init.ViewJumpManager
import backend.ChatHandlers
import backend.GroupSessionHandlers
import backend.RedPacketHandlers
import backend.TestBackend
import com.galrirex.module.contact.view.ContactActivity
import com.galrirex.module.red_package.view.RedPackageListActivity
import com.galrirex.module.setting.view.GroupSettingActivity
import com.ll.llgame.module.chat.view.fragment.MyChatActivity
import com.ll.llgame.module.community.Screens
import com.ll.llgame.module.exchange.view.activity.AccountDetailSaleActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.MemberPushOption
import com.shengxin.sxgame.R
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

/** D9/D7/D8/D22: the chat list of My chats, its settings sheet, the group settings screen and its exit tip. */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    @Before
    fun dataSet() {
        // The handlers are reset so that pins, remind modes, memberships and records left by
        // earlier tests do not carry over.
        ChatHandlers.reset(); RedPacketHandlers.reset(); GroupSessionHandlers.reset()
        // a chat screen an earlier test left open keeps its group as the chatting one
        NIMClient.getService(MsgService::class.java).setChattingAccount(null, SessionTypeEnum.Team)
        // IM client state outlives a test, so the unread counts of both teams start again from
        // zero.
        listOf("team7001", "team101").forEach {
            NIMClient.getService(MsgService::class.java).clearUnreadCount(it, SessionTypeEnum.Team)
        }
    }

    /**
     * The steps run in order: the app login, then a user-info request, which is awaited through
     * the nickname, then the IM login.
     */
    private fun signIn() {
        Screens.login("player1")
        UserInfoManager.updateUserInfo(null)
        TestBackend.await { !UserInfoManager.getUserInfo().nickName.isNullOrEmpty() }
        LoginManager.getInstance().login2()
        // The code waits until the account is set and the login has finished, so the list does not
        // open mid-login.
        TestBackend.await { LoginManager.getInstance().getAccount() == "yx10001" && !LoginManager.getInstance().isLoggingIn() }
    }

    private fun openList(): MyChatActivity {
        ViewJumpManager.openMyChat()
        // This returns the activity that the jump started.
        return Screens.opened(MyChatActivity::class.java)
    }

    private fun rows(activity: Activity): List<List<String>> {
        // Only children laid out on screen are read, so the result shows what is visible rather
        // than everything in the adapter.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { Screens.texts(list.getChildAt(it)) }
    }

    private fun row(activity: Activity, text: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The match is on each row's first text, the group name, and the code throws if no row
        // matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { Screens.texts(it)[0] == text }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun signedOutTheListAsksToSignIn() {
        LoginManager.getInstance().logout()
        Screens.login(null)
        val activity = openList()
        assertTrue(Screens.texts(activity).contains("登录后查看群聊"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.content_layout).visibility)
    }

    @Test
    fun pinnedGroupComesFirstWithUnreadMarksAndATapOpensItsChat() {
        signIn()
        // User 10001 pins group 101 on the backend.
        GroupSessionHandlers.flags[10001] = mutableMapOf(101L to true)
        NIMClient.receiveMessage("team101", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "欢迎", null, null)
        // The 5 ms pause gives team7001's messages later times than team101's, so putting the
        // pinned group first cannot come from recency.
        Thread.sleep(5)
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "开黑吗", null, null)
        // Listing the user's own account in the force-push list makes this message count as an
        // @mention of the user.
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "@小明 来", null, null)!!
            .memberPushOption = MemberPushOption().apply { forcePushList = listOf("yx10001") }
        val activity = openList()
        TestBackend.await { rows(activity).size == 2 }
        val (pinned, other) = rows(activity)
        // The pinned row shows the name, the official tag, the pin label and the last message,
        // with an unread count of 1.
        assertEquals(listOf("Star Knights 官方群", "官方", "置顶", "欢迎"), pinned.take(4))
        assertTrue(pinned.contains("1"))
        assertEquals(listOf("Star Knights 玩家群", "[有人@我]", "@小明 来"), other.take(3))
        // The last text is the unread count: two messages arrived for this group.
        assertEquals("2", other.last())
        // a new message updates its group's row
        NIMClient.receiveMessage("team101", SessionTypeEnum.Team, "yx4", MsgTypeEnum.text, "新活动", null, null)
        // Idling delivers the update, so the pinned row now shows the newest message.
        idle()
        assertTrue(rows(activity)[0].contains("新活动"))
        row(activity, "Star Knights 玩家群").performClick()
        idle()
        val intent = Screens.nextStarted(activity)!!
        assertEquals(ContactActivity::class.java.name, intent.component!!.className)
        assertEquals(7001L, intent.getLongExtra("GROUP_CHAT_GROUP_ID", 0))
        assertEquals(101L, intent.getLongExtra("GROUP_GAME_ID", 0))
        // The anchor is 2, the same number as the row's unread count.
        assertEquals(2, intent.getIntExtra("GROUP_CHAT_GROUP_ANCHOR", 0))
        // Opening the chat clears the row's mention marker.
        assertFalse(rows(activity)[1].contains("[有人@我]"))
        Screens.tap(activity, "红包")
        assertEquals(RedPackageListActivity::class.java.name, Screens.nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun anAccountSharedToAFriendIsSentToTheGroupPickedInTheChatList() {
        signIn()
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "开黑吗", null, null)
        ViewJumpManager.openAccountDetailSale(9002)
        val detail = Screens.opened(AccountDetailSaleActivity::class.java)
        Screens.awaitText(detail, "Garden at level 45")
        ((detail.binding.titleLayout.getChildAt(2) as ViewGroup).getChildAt(2)).performClick()
        Screens.view(ShadowDialog.getLatestDialog().window!!.decorView, "好友").performClick()
        // The list is built from the intent that the detail screen started, so it opens in the
        // mode for picking a group.
        val list = Robolectric.buildActivity(MyChatActivity::class.java, Screens.nextStarted(detail)).setup().get()
        TestBackend.await { rows(list).any { it[0] == "Star Knights 玩家群" } }
        row(list, "Star Knights 玩家群").performClick()
        idle()
        val chat = Robolectric.buildActivity(ContactActivity::class.java, Screens.nextStarted(list)).setup()
        // Each poll idles the looper so the chat can send the shared account and show its card.
        TestBackend.await { idle(); ChatHandlers.records.isNotEmpty() && Screens.texts(chat.get().window.decorView).contains("Garden at level 45") }
        assertEquals(6, ChatHandlers.records.single().request.message.msgType)
        // The single record is the shared account, sent to group 7001.
        assertEquals(7001L, ChatHandlers.records.single().groupId)
        // The code waits for late answers before destroying the chat, so they do not reach the
        // next test.
        Thread.sleep(300)
        idle()
        chat.pause().stop().destroy()
    }

    @Test
    fun rowsWhoseLastMessageIsNotPlainTextShowItsSummaryTimeAndUnreadCount() {
        signIn()
        val activity = openList()
        TestBackend.await { rows(activity).size == 2 }
        // Each pair is a custom message's JSON and the summary the row must show for it. They are
        // received one after another into team7001.
        listOf("{\"type\":\"2\",\"data\":{\"id\":9002,\"title\":\"高级号\"}}" to "[分享小号]高级号",
            "{\"type\":\"1\",\"data\":{}}" to "[图片]",
            "{\"type\":\"red_package_msg_user\",\"data\":{\"id\":2,\"desc\":\"恭喜发财\",\"type\":1}}" to "[红包]",
            "{\"type\":\"punch\",\"data\":{\"punch_title\":\"第3天\"}}" to "[打卡消息]").forEachIndexed { i, (json, summary) ->
            NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.custom, null, json, null)
            idle()
            val texts = Screens.texts(row(activity, "Star Knights 玩家群"))
            // name, summary, time, unread count
            assertEquals(listOf("Star Knights 玩家群", summary), texts.take(2))
            // There are four texts (name, summary, time, unread), and the unread count grows by
            // one per message: 1, 2, 3, 4.
            assertEquals(listOf(4, (i + 1).toString()), listOf(texts.size, texts.last()))
        }
    }

    @Test
    fun anUnpinnedGroupWithNoMessageYetShowsNoPinFlag() {
        signIn()
        // This adds an unpinned group 7099 to the backend's sessions, and the next line makes user
        // 10001 a member of it.
        GroupSessionHandlers.infos += GroupSessionHandlers.Info(7099, "team7099", 101, "Star Knights", "Star Knights 新人群",
            "/icon/group7001.png", false)
        RedPacketHandlers.members[10001]!!.add(7099)
        val activity = openList()
        TestBackend.await { rows(activity).any { it[0] == "Star Knights 新人群" } }
        // With no message and no pin, the row shows only its name.
        assertEquals(listOf("Star Knights 新人群"), Screens.texts(row(activity, "Star Knights 新人群")))
    }

    @Test
    fun longPressSheetPinsTheGroupAndSetsItsRemindMode() {
        signIn()
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "开黑吗", null, null)
        NIMClient.receiveMessage("team101", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "欢迎", null, null)
        val activity = openList()
        TestBackend.await { rows(activity).size == 2 }
        row(activity, "Star Knights 玩家群").performLongClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog()
        val flag = sheet.findViewById<View>(R.id.iv_flag_switch)
        // The sheet opens with "remind all" selected.
        assertTrue(sheet.findViewById<View>(R.id.iv_remind_all_check).isSelected)
        flag.performClick()
        // The pin toggles and the group moves to the top once the backend has answered.
        TestBackend.await { flag.isSelected && rows(activity)[0][0] == "Star Knights 玩家群" }
        assertEquals(true, GroupSessionHandlers.flags[10001]!![7001])
        assertTrue(rows(activity)[0].contains("置顶"))
        sheet.findViewById<View>(R.id.layout_remind_at).performClick()
        TestBackend.await { sheet.findViewById<View>(R.id.iv_remind_at_check).isSelected }
        // Choosing "remind at" stores mode 1 on the backend and deselects "remind all".
        assertEquals(1, GroupSessionHandlers.remindModes[10001]!![7001])
        assertFalse(sheet.findViewById<View>(R.id.iv_remind_all_check).isSelected)
    }

    @Test
    fun settingsShowTheMemberCountAndExitAfterTheConfirmTip() {
        signIn()
        // A second member, 10002, in group 7001 makes the member count 2.
        RedPacketHandlers.members[10002] = mutableSetOf(7001L)
        GroupSessionHandlers.flags[10001] = mutableMapOf(7001L to true)
        // The chat is built directly from an intent with the group and game ids, without going
        // through the jump.
        val chat = Robolectric.buildActivity(ContactActivity::class.java, android.content.Intent()
            .putExtra("GROUP_CHAT_GROUP_ID", 7001L).putExtra("GROUP_GAME_ID", 101L)).setup().get()
        // The settings button gets its listener only once the screen has loaded, so the code waits
        // for that.
        TestBackend.await { chat.findViewById<View>(R.id.iv_setting).hasOnClickListeners() }
        chat.findViewById<View>(R.id.iv_setting).performClick()
        // Settings are started for a result, and the settings screen is built from that intent.
        val started = shadowOf(chat).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(GroupSettingActivity::class.java, started.intent).setup().get()
        TestBackend.await { settings.findViewById<TextView>(R.id.tv_count).text == "2" }
        assertTrue(settings.findViewById<View>(R.id.iv_flag_switch).isSelected)
        Screens.tap(settings, "退出群聊")
        var tip = ShadowDialog.getLatestDialog()
        assertTrue(Screens.texts(tip.window!!.decorView).containsAll(listOf("确认退出群聊?", "确定退出", "取消")))
        Screens.view(tip.window!!.decorView, "取消").performClick()
        idle()
        // Cancelling closes the tip and leaves the settings open.
        assertFalse(tip.isShowing || settings.isFinishing)
        Screens.tap(settings, "退出群聊")
        tip = ShadowDialog.getLatestDialog()
        Screens.view(tip.window!!.decorView, "确定退出").performClick()
        idle()
        assertTrue(settings.isFinishing)
        // Confirming finishes settings with result code 1, and the backend then removes group 7001
        // from user 10001's memberships.
        assertEquals(1, shadowOf(settings).resultCode)
        TestBackend.await { 7001L !in RedPacketHandlers.members[10001]!! }
    }
}
