/*
 * Checks the Mine tab of the home screen, the leaderboard and the Mine fragment of LLMaJiaActivity
 * against the test backend, reusing GameDetailTest's companion helpers for view walks, taps,
 * sign-in and waiting. Each test starts signed out. mineTab builds a fresh home activity each
 * time, selects its tab and waits for the list data, so a second call shows data fetched after
 * earlier actions. Started intents are read from the application's shadow, and each
 * nextStartedActivity call removes one, so checks must read starts in the order the taps made
 * them.
 */
package com.ll.llgame.module.main

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.channel.UrlConfig
import app.init.UserInfoManager
import app.init.ViewJumpManager
import backend.TestBackend
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.idle
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.signIn
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.tap
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.texts
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.views
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.waitFor
import com.ll.llgame.module.game_detail.view.activity.GameDetailActivity
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.module.main.view.activity.LeaderBoardActivity
import com.ll.llgame.module.main.view.widget.MineTabPage
import com.ll.llgame.view.widget.download.DownloadProgressBar
import com.ll.majia.main.LLMaJiaActivity
import com.ll.majia.main.MaJiaMineFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shared.platform.statistics.report.ReportManager
import java.net.ServerSocket

/** E29–E32: the Mine tab of the home screen, a leaderboard, and the MaJia home's Mine tab (on a tall screen, so all rows show). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class MineTabTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    /**
     * The application on which the jumps and taps record their starts.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedOut() = signIn(null)

    /** The home screen on its Mine tab, as a tap on the tab shows it, with its data loaded. */
    private fun mineTab(): MineTabPage {
        // visible() attaches the window, which the isShown based text helpers need.
        val home = Robolectric.buildActivity(LLMainActivity::class.java).setup().visible().get()
        // Selects the Mine tab by its position among the tab views: the child at index 4.
        home.binding.mainTabs.getChildAt(4).performClick()
        // single fails unless exactly one MineTabPage is inside the main content.
        val page = views(home.binding.mainContent).filterIsInstance<MineTabPage>().single()
        // The list is filled asynchronously, so the page is returned only once its adapter has
        // items.
        waitFor { page.adapter.itemCount > 0 }
        idle()
        return page
    }

    /**
     * Consumes the next start from the application and throws if there is none.
     */
    private fun started(): String = shadowOf(app).nextStartedActivity.component!!.className

    @Test
    fun signedOutTheHeaderAsksToSignIn() {
        val page = mineTab()
        val shown = texts(page)
        assertTrue("$shown", shown.containsAll(listOf("Sign in now", "0", "0.00", "vouchers", "gifts", "wallet",
                "游戏返利", "小号回收", "微信提醒", "小号管理", "反诈宣传", "我的群聊", "我的奖品")))
        // Signed out, the user's label row is not shown.
        assertEquals(0, page.userLayout.findViewById<View>(R.id.user_label_layout).let { if (it.isShown) 1 else 0 })
        // Signed out, no game rows are listed.
        assertFalse(views(page.gameList).any { it.id == R.id.mine_game_list_item_name })
        tap(page, "我的群聊")
        // Signed out, the group chat entry leads to the login screen.
        assertTrue(started().endsWith("LoginEmptyActivity"))
    }

    @Test
    fun signedInTheHeaderCardsAndGamesComeFromTheServer() {
        signIn("player1")
        val page = mineTab()
        waitFor { texts(page).contains("Star Knights") }
        val shown = texts(page)
        assertTrue("$shown", shown.containsAll(listOf("Player One", "Month card", "VIP3", "3", "99+", "12.50",
                "Star Knights", "Puzzle Garden", "Played 3 days ago", "8折")))
        tap(page, "Star Knights")
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, detail.component!!.className)
        // The game id reaches the detail screen as a long extra.
        assertEquals(101L, detail.getLongExtra("INTENT_KEY_ID", 0))
        assertTrue(ReportManager.getInstance().reportedEvents.any { it.id == 1569 })
        tap(page, "vouchers")
        assertEquals(UrlConfig.myCouponUrl, shadowOf(app).nextStartedActivity.getStringExtra("webview_url"))
        // The gifts entry needs this URL, which arrives after sign-in, so the test waits before
        // tapping it.
        waitFor { UserInfoManager.getUserInfo().myGiftUrl.isNotEmpty() } // the user's base info, fetched at sign-in
        tap(page, "gifts")
        assertEquals(TestBackend.server.baseUrl + "/gift/10001", shadowOf(app).nextStartedActivity.getStringExtra("webview_url"))
        tap(page, "我的群聊")
        assertTrue(started().endsWith("MyChatActivity"))
    }

    @Test
    fun signedInWithTheServerUnreachableTheListOffersARetry() {
        signIn("player1")
        // Swaps the static URL field by reflection so only this tab's account request fails.
        val field = UrlConfig::class.java.getDeclaredField("userAccountUrl").apply { isAccessible = true }
        val account = field.get(null)
        // Binds a free local port and closes it at once, so nothing listens at the URL the tab
        // will use.
        field.set(null, ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/ll_user_account" })
        val page = try {
            mineTab().also { waitFor { texts(it).contains("加载失败，点击重试") } }
        } finally {
            // The real URL comes back before the retry tap, so the retry reaches the backend.
            field.set(null, account)
        }
        tap(page, "加载失败，点击重试")
        // The retry reloads the list with the signed-in user's games.
        waitFor { texts(page).contains("Star Knights") }
    }

    @Test
    fun aGameReservedFromItsPageIsAmongTheUsersGamesUntilUndone() {
        signIn("player1")
        ViewJumpManager.openGameDetail(app, "Puzzle Garden", "com.example.puzzlegarden", 102)
        // Builds the detail page straight from the application's next start.
        val page = Robolectric.buildActivity(GameDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        waitFor { page.findViewById<DownloadProgressBar>(R.id.download_progress_bar_game_detail)?.textView?.text == "Reserve" }
        val bar = page.findViewById<DownloadProgressBar>(R.id.download_progress_bar_game_detail)
        bar.performClick()
        waitFor { bar.textView.text == "Reserved" }
        // A fresh tab fetches its list after the reservation reached the server.
        var tab = mineTab()
        waitFor { texts(tab).contains("Out in March") } // beside the games played
        // The reserved game is listed with its reservation mark next to the played game.
        assertTrue("${texts(tab)}", texts(tab).containsAll(listOf(" · 已预约", "Played 3 days ago")))
        bar.performClick()
        waitFor { bar.textView.text == "Reserve" }
        // A fresh tab again, so the list reflects the cancelled reservation.
        tab = mineTab()
        waitFor { texts(tab).contains("Played 3 days ago") }
        assertFalse(texts(tab).contains("Out in March"))
    }

    @Test
    fun leaderBoardRowsRankTheGamesAndOpenThem() {
        // Opens the leaderboard with type 1 through the app's own jump.
        ViewJumpManager.jumpToLeaderBoard(app, 1)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LeaderBoardActivity::class.java.name, intent.component!!.className)
        val board = Robolectric.buildActivity(LeaderBoardActivity::class.java, intent).setup().visible().get()
        // Waits for exactly five ranked rows.
        waitFor { board.adapter.itemCount == 5 }
        idle()
        val list = views(board.window.decorView).filterIsInstance<RecyclerView>().single()
        // Child 0 is the first row; the tall screen lets the rows up to index 3 be laid out.
        val first = list.getChildAt(0)
        assertTrue("${texts(first)}", texts(first).containsAll(listOf("Puzzle Garden", "Role play ·", "New servers open at 10:00 every day")))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.rank_icon).visibility)
        // The fourth row shows its rank as text.
        assertTrue(texts(list.getChildAt(3)).containsAll(listOf("4", "Sky Racer")))
        assertTrue(texts(board.window.decorView).contains("Hot games"))
        list.getChildAt(1).performClick()
        // The start may be recorded on the activity or on the application, so both are checked.
        val detail = shadowOf(board).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(101L, detail.getLongExtra("INTENT_KEY_ID", 0))
        assertTrue(ReportManager.getInstance().reportedEvents.any { it.id == 1674 })
    }

    @Test
    fun maJiaMineTabShowsTheUserAndChecksForUpdates() {
        signIn("player1")
        // The extra opens the home screen on tab 3, where the Mine fragment lives.
        val home = Robolectric.buildActivity(LLMaJiaActivity::class.java, Intent(app, LLMaJiaActivity::class.java).putExtra("tab_pos", 3))
                .setup().visible().get()
        // single fails unless exactly one MaJiaMineFragment is attached.
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<MaJiaMineFragment>().single()
        val root = fragment.requireView()
        assertTrue("${texts(root)}", texts(root).containsAll(listOf("Player One", "ID：player1", "Check for updates (v1.0)")))
        fragment.binding.updateEntry.performClick()
        // Peeks so the start is not consumed; started() then reads it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("com.ll.llgame.view.activity.UpdateDialogActivity", started())
        // After the update check, the entry shows its badge.
        assertEquals(View.VISIBLE, fragment.binding.updateEntry.badgeView.visibility)
        tap(root, "Buy an account")
        // The buy entry opens the home screen on tab 1.
        assertEquals(1, shadowOf(app).nextStartedActivity.getIntExtra("tab_pos", 0))
        fragment.binding.tradeStatement.performClick()
        assertEquals(TestBackend.server.baseUrl + "/ll_activity/202409_transaction/statement",
            shadowOf(app).nextStartedActivity.getStringExtra("webview_url"))
    }
}
