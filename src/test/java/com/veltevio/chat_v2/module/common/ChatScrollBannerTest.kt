package com.veltevio.chat_v2.module.common

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import app.chat.item.ExpirableItem
import app.init.InitManager
import app.init.UserInfoManager
import app.init.ViewJumpManager
import backend.RedPacketHandlers
import backend.TestBackend
import com.galrirex.module.contact.view.ContactActivity
import com.ll.llgame.module.community.Screens
import com.netease.nimlib.sdk.NIMClient
import com.shengxin.sxgame.R
import com.veltevio.chat_v2.module.common.adapter.ChatScrollBannerAdapter
import com.veltevio.chat_v2.module.common.view.ChatScrollBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** D4: the group chat's top banner of kou-ling packets and timed red-packet notices. */
@RunWith(RobolectricTestRunner::class)
class ChatScrollBannerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private fun pass(ms: Long) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    @Test
    fun bannerScrollsDropsExpiredNoticesAndItsButtonsUseTheKouLingOrSetAReminder() {
        RedPacketHandlers.reset()
        // a notice of game 101's group (7001) that starts in eight seconds
        val due = System.currentTimeMillis() / 1000 + 8
        RedPacketHandlers.notices += RedPacketHandlers.Notice(33, 7001, due)
        InitManager.registerAccountListeners()
        Screens.login("player1")
        // reminders go to the user's WeChat: player1 has one bound
        UserInfoManager.getUserInfo().weChatNickName = "lilei"
        TestBackend.await { NIMClient.getCurrentAccount() != null }
        ViewJumpManager.openContactGroup(101)
        val chat = Screens.opened(ContactActivity::class.java)
        Screens.awaitText(chat, "输入「新春快乐」抢口令红包")
        val pager = chat.findViewById<ChatScrollBannerView>(R.id.view_top_scroll_banner).getChildAt(0) as ViewPager2
        val banner = pager.adapter as ChatScrollBannerAdapter
        // notice 32 is over already: dropped at once
        assertEquals(listOf(1000 to 21, 1001 to 31, 1001 to 33), banner.list.map { it.viewType to it.state })

        // every 5 s it turns to the next page; notice 33 is dropped once it has come
        val page = pager.currentItem
        pass(5100)
        assertEquals(page + 1, pager.currentItem)
        pass(maxOf(0, due * 1000 - System.currentTimeMillis()) + 1100)
        assertEquals(listOf(21, 31), banner.list.map { it.state })

        Screens.tap(chat, "去使用")
        assertEquals("新春快乐", chat.findViewById<EditText>(R.id.chat_message_edit).text.toString())

        // "remind me" sets a reminder of the group's packets; the notices then lose the button
        assertTrue(banner.list.filterIsInstance<ExpirableItem>().first().canClick)
        Screens.tap(chat, "提醒我")
        TestBackend.await { RedPacketHandlers.reminders[10001]?.contains(7001L) == true }
        TestBackend.await { banner.list.filterIsInstance<ExpirableItem>().none { it.canClick } }
        assertFalse(Screens.texts(pager).contains("提醒我"))
    }

    /** The kou-ling sent opens its packet, which leaves the banner: no page of it shows that packet any more. */
    @Test
    fun anOpenedKouLingPacketLeavesEveryPageOfTheBanner() {
        RedPacketHandlers.reset()
        RedPacketHandlers.koulings += RedPacketHandlers.Kouling(22, 7001, "恭喜发财")  // two packets and a notice: the pager loops
        InitManager.registerAccountListeners()
        Screens.login("player1")
        TestBackend.await { NIMClient.getCurrentAccount() != null }
        ViewJumpManager.openContactGroup(101)
        val chat = Screens.opened(ContactActivity::class.java)
        Screens.awaitText(chat, "去使用")
        val pager = chat.findViewById<ChatScrollBannerView>(R.id.view_top_scroll_banner).getChildAt(0) as ViewPager2
        val banner = pager.adapter as ChatScrollBannerAdapter
        TestBackend.await { banner.list.size == 3 }
        Screens.tap(chat, "去使用")
        chat.findViewById<View>(R.id.send_button).performClick()
        TestBackend.await { banner.list.size == 2 }
        pass(300)
        assertFalse(Screens.texts(pager).toString(), Screens.texts(pager).any { it.contains("新春快乐") })
    }
}
