/*
 * Opens game detail pages the way the app does, through ViewJumpManager, and drives their labels,
 * dialogs, download bar, follow, reserve, test flight and feed against the test backend.
 * Afterwards it checks the GameDetailHandlers maps, which after signing in as player1 are keyed by
 * 10001. The companion holds view tree helpers that MineTabTest imports. views flattens a tree,
 * texts keeps shown non-empty text, tap climbs from a label to a clickable ancestor, and waitFor
 * pumps the main looper until a condition holds or 20 seconds pass. Each test starts signed out.
 * Every activity built by open is kept, so @After can pause, stop and destroy it in order.
 */
package com.ll.llgame.module.game_detail

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.channel.UrlConfig
import app.init.UserInfoManager
import app.init.ViewJumpManager
import backend.GameDetailHandlers
import backend.TestBackend
import com.ll.llgame.module.account.view.activity.LoginEmptyActivity
import com.ll.llgame.module.favorite.view.FollowButton
import com.ll.llgame.module.game_detail.view.activity.GameDetailActivity
import com.ll.llgame.view.activity.SimpleWebViewActivity
import com.ll.llgame.view.widget.download.DownloadProgressBar
import com.shengxin.sxgame.R
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shared.platform.statistics.report.ReportManager

/** E1–E27: a game's detail page opened as the app opens it, its widgets, dialogs and actions. */
@RunWith(RobolectricTestRunner::class)
class GameDetailTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }

        /**
         * Pre-order walk: the root first, then each child's subtree in child order. Hidden views
         * are included, and callers filter them.
         */
        fun views(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

        /**
         * isShown needs the view and every ancestor to be visible and the tree to be attached to a
         * window, so a detached tree yields no text at all.
         */
        fun texts(root: View): List<String> =
            views(root).filter { it.isShown && it is TextView && it.text.isNotEmpty() }.map { (it as TextView).text.toString() }

        /** Taps the text, as a user does: the nearest clickable view holding it. */
        fun tap(root: View, text: String) {
            // first throws if no shown TextView has exactly this text. Partial matches are not
            // accepted.
            var view: View? = views(root).first { it.isShown && it is TextView && it.text.toString() == text }
            // Climbs parents until one is clickable. If none is, view becomes null and the !!
            // below throws.
            while (view != null && !view.isClickable) view = view.parent as? View
            view!!.performClick()
            // Runs the work the click posted, so its dialogs and starts exist when the caller
            // looks.
            idle()
        }

        /**
         * Runs the tasks queued on Robolectric's main looper that are due now.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** Signs the user in (null: out) with the profile loaded, as the login screens leave it. */
        fun signIn(userName: String?) {
            // Resetting first means a null name leaves the user signed out, whatever an earlier
            // test did.
            UserInfoManager.resetUserInfo()
            if (userName == null) return
            TestBackend.signIn(userName)
            UserInfoManager.updateUserInfo(null)
            // Sign-in only counts as done once the nickname is filled in.
            waitFor { UserInfoManager.getUserInfo().nickName.isNotEmpty() }
        }

        /** Runs the main looper until [done] holds (the first page of a run loads slowly). */
        fun waitFor(done: () -> Boolean) {
            // Fixed deadline of 20000 ms from the first call. Each pass runs the looper, then
            // tests the condition.
            val end = System.currentTimeMillis() + 20000
            while (true) {
                idle()
                if (done()) return
                // Throws IllegalStateException with this message once the deadline has passed
                // without the condition holding.
                check(System.currentTimeMillis() < end) { "not done within 20 s" }
                // The short sleep gives backend and worker threads time to answer between looper
                // pumps.
                Thread.sleep(10)
            }
        }

        /**
         * Text of the most recently shown dialog, even if that dialog has since been dismissed.
         */
        fun dialogText(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)

        /**
         * True if any recorded event has this id, not only the latest one.
         */
        fun reported(id: Int) = ReportManager.getInstance().reportedEvents.any { it.id == id }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by open; closeScreens tears each controller down after the test.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun signedOut() = signIn(null)

    @After
    fun closeScreens() = controllers.forEach { it.pause().stop().destroy() }

    /** Opens the game's page through the app's jump and waits for its content (or, unless [loads], its error state). */
    private fun open(id: Long, name: String, pkg: String, loads: Boolean = true): GameDetailActivity {
        ViewJumpManager.openGameDetail(app, name, pkg, id)
        // Drains every start recorded on the application and keeps the last one for the detail
        // activity. The sequence ends when no start is left, and last throws if none matched.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == GameDetailActivity::class.java.name }
        assertEquals(GameDetailActivity::class.java.name, intent.component!!.className)
        // visible() attaches the window, which the isShown checks in texts and tap need.
        val controller = Robolectric.buildActivity(GameDetailActivity::class.java, intent).setup().visible()
        controllers.add(controller)
        val page = controller.get()
        // A loading page waits for its game data and a filled header. An error page instead waits
        // for status view state 3, the same state the retry check below waits for.
        waitFor { if (loads) page.getSoftData() != null && page.binding.gameDetailHeaderLayout.childCount > 0 else page.statusView.state == 3 }
        idle()
        return page
    }

    private fun bar(page: Activity) = page.findViewById<DownloadProgressBar>(R.id.download_progress_bar_game_detail)

    /** Waits for the game's feed list: its first page of cards, then (its end shown) the next page. */
    private fun allPosts(page: GameDetailActivity) {
        // The first page has at least 23 items. Scrolling to index 22 shows the list end, which
        // asks for the next page and brings the count to at least 30.
        waitFor { (page.binding.gameDetailCommunityList.adapter?.itemCount ?: 0) >= 23 }
        page.binding.gameDetailCommunityList.scrollToPosition(22)
        waitFor { (page.binding.gameDetailCommunityList.adapter?.itemCount ?: 0) >= 30 }
    }

    @Test
    fun detailPageShowsTheGameFromTheServer() {
        val page = open(101, "Star Knights", "com.example.starknights")
        allPosts(page)
        val shown = texts(page.window.decorView)
        for (text in listOf("Star Knights", "8", "S1", "Version: V2.1.0", "Developer: Example Studio", "Operator: Example Games Ltd",
                "Age rating: 12+", "Online · 查看详情", "Role play", "内测进行中", "关注",
                // the feed: its official collection card, a header, a game card, a normal post, and (page 2) the tool card
                "Rebate | Top-up rebate", "精选内容", "Starter guide", "Post 1", "Damage calculator")) {
            assertTrue("$text in $shown", shown.contains(text))
        }
        // Opening the page must have reported both ids.
        assertTrue(reported(1009) && reported(1841))
        // the bottom banner (a web page of the game's events)
        waitFor { page.binding.gameDetailBottomBannerImage.drawable != null }
        page.binding.gameDetailBottomBannerImage.performClick()
        assertEquals(TestBackend.server.baseUrl + "/h5/events", shadowOf(page).nextStartedActivity.getStringExtra("webview_url"))
        // an unknown game: the error state, and a tap asks again
        val missing = open(999, "", "", loads = false)
        assertEquals(View.VISIBLE, missing.binding.gameDetailStatusRoot.getChildAt(0).visibility)
        // Counts the 1900 requests the server has received so far, so the retry can be shown to
        // send one more.
        val asked = TestBackend.server.receivedOf(1900).size
        tap(missing.binding.gameDetailStatusRoot, "加载失败，点击重试")
        // The retry must reach the server and the page must again end in the error state.
        waitFor { TestBackend.server.receivedOf(1900).size > asked && missing.statusView.state == 3 }
    }

    @Test
    fun eachLabelOpensItsDialog() {
        val knights = open(101, "Star Knights", "com.example.starknights")
        knights.findViewById<View>(R.id.game_detail_top_desc_layout_discount).performClick()
        // The discount label's dialog opens at once, so no wait is needed.
        assertTrue(dialogText().contains("首充8折· 续充9折"))
        knights.findViewById<View>(R.id.game_detail_top_desc_root).performClick()
        // The description dialog is filled asynchronously, so the test waits for it to show its
        // text.
        waitFor { ShadowDialog.getLatestDialog().isShowing && dialogText().any { it.startsWith("An adventure") } }

        val garden = open(102, "Puzzle Garden", "com.example.puzzlegarden")
        garden.findViewById<View>(R.id.game_detail_voucher_discount_tag).performClick()
        // The safe call copes with no dialog having been shown yet while waiting.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText().contains("Vouchers usable in 102's top-ups") }
        // This game's vouchers fill two pages, so the indicator has two dots.
        assertEquals(2, (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.voucher_discount_indicator)).childCount)

        val racer = open(103, "Sky Racer", "com.example.skyracer")
        racer.findViewById<View>(R.id.game_detail_top_desc_layout_fanli).performClick()
        waitFor { dialogText().containsAll(listOf("充值返利", "Rebate Top up 500, 80 back")) }

        val farm = open(104, "Star Farm", "com.example.starfarm")
        farm.findViewById<View>(R.id.game_detail_top_desc_layout_price_protect).performClick()
        val rules = ShadowDialog.getLatestDialog()
        assertTrue(texts(rules.window!!.decorView).contains("价格保护详细规则"))
        // The rules dialog loads the configured price protection URL into its WebView, as recorded
        // by the shadow.
        assertEquals(UrlConfig.priceProtectUrl, shadowOf(rules.findViewById<android.webkit.WebView>(R.id.price_protect_web_view)).lastLoadedUrl)
        rules.findViewById<View>(R.id.price_protect_report).performClick()
        assertTrue(reported(1702))
    }

    /** Eight or fewer vouchers make a single page without dots, and the dialog shows them. */
    @Test
    fun fewVouchersShowOnOnePage() {
        val garden = open(102, "Puzzle Garden", "com.example.puzzlegarden")
        // Calls the page method directly with three of game 102's vouchers, bypassing the server.
        garden.showVoucherDiscountSuccessView("Vouchers up to 50", GameDetailHandlers.vouchers[102L]!!.take(3))
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing && dialogText().contains("Vouchers up to 50"))
        // No dots for this single page.
        assertEquals(0, (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.voucher_discount_indicator)).childCount)
    }

    @Test
    fun openServerDialogsRemindTheUser() {
        val knights = open(101, "Star Knights", "com.example.starknights")
        tap(knights.window.decorView, "S1")
        waitFor { dialogText().contains("S3") }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Remind me")
        // Signed out, the reminder sends the user to the login screen instead of saving.
        assertEquals(LoginEmptyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        signIn("player1")
        tap(knights.window.decorView, "S1")
        waitFor { dialogText().contains("S3") }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Remind me")
        waitFor { dialogText().contains("Reminding") }
        // Signed in, the reminder for server 9001 is stored under the user at the server.
        assertTrue(GameDetailHandlers.reminders[10001L]!!.contains(9001L))

        // Game 102 has no server list, so its label opens a dialog with the opening rule text.
        tap(open(102, "Puzzle Garden", "com.example.puzzlegarden").window.decorView, "动态开服")
        assertTrue(dialogText().contains("New servers open at 10:00 every day"))

        tap(open(103, "Sky Racer", "com.example.skyracer").window.decorView, "未获取到开服信息")
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.open_server_remind_me_view_edit) != null }
        val remind = ShadowDialog.getLatestDialog()
        val edit = remind.findViewById<EditText>(R.id.open_server_remind_me_view_edit)
        edit.setText("")
        remind.findViewById<View>(R.id.open_server_remind_me_view_confirm).performClick()
        // An empty contact is refused with a toast and the dialog stays open.
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast())
        edit.setText("qq 12345")
        remind.findViewById<View>(R.id.open_server_remind_me_view_confirm).performClick()
        waitFor { !remind.isShowing }
        // A valid contact closes the dialog and is stored as user, game and contact.
        assertTrue(GameDetailHandlers.contacts.contains(Triple(10001L, 103L, "qq 12345")))
    }

    @Test
    fun followNeedsSignInAndIsKeptByTheServer() {
        val page = open(101, "Star Knights", "com.example.starknights")
        // single fails unless the title bar holds exactly one FollowButton.
        val follow = views(page.binding.gameDetailTitleBar).filterIsInstance<FollowButton>().single()
        follow.performClick()
        // Signed out, the follow click goes to the login screen and changes nothing.
        assertEquals(LoginEmptyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        signIn("player1")
        follow.performClick()
        waitFor { follow.text == "已关注" }
        assertTrue(GameDetailHandlers.follows[10001L]!!.contains(101L) && reported(1778))
        // A second click unfollows, and the server drops the game from the user's set.
        follow.performClick()
        waitFor { follow.text == "关注" }
        assertFalse(GameDetailHandlers.follows[10001L]!!.contains(101L))
    }

    @Test
    fun downloadBarDownloadsThenInstallsAndOtherTypesPlay() {
        val knights = open(101, "Star Knights", "com.example.starknights")
        val bar = bar(knights)
        assertEquals("Download", bar.textView.text)
        bar.performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        // The first click only asks for confirmation, and the bar waits in its confirming state
        // until the dialog is answered.
        assertEquals(DownloadProgressBar.STATE_CONFIRMING, bar.state)
        assertTrue(shadowOf(confirm).message.toString().contains("Star Knights"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The download runs asynchronously, and the bar reaches its finished state before it
        // offers Install.
        waitFor { bar.state == DownloadProgressBar.STATE_FINISHED }
        assertEquals("Install", bar.textView.text)
        assertTrue(reported(1718))
        // Clicking the finished bar installs and reports a separate id from the download.
        bar.performClick()
        assertTrue(reported(1717))

        val mini = open(105, "Mini Dash", "com.example.minidash")
        // The mini game hides the download bar and offers its own play button instead.
        assertEquals(View.GONE, bar(mini).visibility)
        tap(mini.window.decorView, "Play the mini game")        // QQMiniGameHelper.startMiniGame opens the mini-game host
        val game = shadowOf(mini).nextStartedActivity
        assertEquals("com.tencent.qqmini.minigame.ui.GameActivity", game.component!!.className)
        assertEquals("qq-1105", (game.getSerializableExtra("qqmini_app_info") as com.tencent.qqmini.sdk.launcher.model.MiniAppInfo).appId)

        signIn("player1")
        val farm = open(104, "Star Farm", "com.example.starfarm")
        tap(farm.window.decorView, "Play now")
        // Each poll drains the application's recorded starts looking for the H5 game host, so
        // starts consumed here are gone for later checks.
        waitFor { generateSequence { shadowOf(app).nextStartedActivity }.any { it.component!!.className.startsWith("com.ll.h5game.H5GameMainActivity") } }
    }

    @Test
    fun reservableGameIsReservedFromTheBarAtTheServer() {
        val bar = bar(open(102, "Puzzle Garden", "com.example.puzzlegarden"))
        assertEquals("Reserve", bar.textView.text)
        bar.performClick()
        // Reserving needs a sign-in, so the first click only opens the login screen.
        assertEquals(LoginEmptyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        signIn("player1")
        bar.performClick()
        waitFor { bar.textView.text == "Reserved" }
        assertTrue(GameDetailHandlers.reservations[10001L]!!.contains(401L) && reported(1756))
        // Reserving also stores an opening notice for the user.
        assertTrue(GameDetailHandlers.notices[10001L]!!.contains(401L)) // told when the game opens
        // A freshly opened page shows the reservation too, so the state comes from the server and
        // not from this bar.
        assertEquals("Reserved", bar(open(102, "Puzzle Garden", "com.example.puzzlegarden")).textView.text)
        // The original bar still responds: a second click cancels the reservation.
        bar.performClick()
        waitFor { bar.textView.text == "Reserve" }
        assertTrue(!GameDetailHandlers.reservations[10001L]!!.contains(401L) && reported(1834))
    }

    @Test
    fun testFlightJoinsOnceSignedIn() {
        val page = open(101, "Star Knights", "com.example.starknights")
        tap(page.window.decorView, "参加内测")
        assertEquals(LoginEmptyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        signIn("player1")
        tap(page.window.decorView, "参加内测")
        waitFor { texts(page.window.decorView).contains("已参加") }
        assertTrue(GameDetailHandlers.joinedTests[10001L]!!.contains(301L))
        // signing out and in again refreshes the page
        UserInfoManager.logout()
        waitFor { texts(page.window.decorView).contains("参加内测") }
        signIn("player1")
        waitFor { texts(page.window.decorView).contains("已参加") }
    }

    @Test
    fun offShelfGameShowsTheNoticeAndCloses() {
        // The game is marked off the shelf only for this test, and the finally block restores the
        // shared handler set.
        GameDetailHandlers.offShelf.add(103)
        try {
            val page = open(103, "Sky Racer", "com.example.skyracer")
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val notice = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("游戏已下架，去看看其他游戏吧~", shadowOf(notice).message.toString())
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            // Accepting the notice finishes the page.
            assertTrue(page.isFinishing)
        } finally {
            GameDetailHandlers.offShelf.remove(103)
        }
    }

    @Test
    fun commentShareAndBackToTop() {
        val page = open(101, "Star Knights", "com.example.starknights")
        tap(page.window.decorView, "Comment")
        // Signed out, the comment entry goes to the login screen.
        assertEquals(LoginEmptyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        signIn("player1")
        tap(page.window.decorView, "Comment")
        val popup: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(popup.window!!.decorView).containsAll(listOf("Newbie welfare", "Vouchers", "Write a review")))
        tap(popup.window!!.decorView, "Vouchers")
        val web = shadowOf(page).nextStartedActivity
        assertEquals(SimpleWebViewActivity::class.java.name, web.component!!.className)
        assertEquals(TestBackend.server.baseUrl + "/voucher/101", web.getStringExtra("webview_url"))
        // Choosing an entry closes the popup and reports its id.
        assertTrue(!popup.isShowing && reported(1858))

        page.findViewById<View>(R.id.img_btn_share).performClick()
        val share = ShadowDialog.getLatestDialog()
        // The share button opens a new dialog, not the comment popup again.
        assertTrue(share.isShowing && share !== popup)
        // Game 102's page hides its share button.
        assertEquals(View.GONE, open(102, "Puzzle Garden", "com.example.puzzlegarden").findViewById<View>(R.id.img_btn_share).visibility)

        val scroll = page.binding.gameDetailScrollView
        val top = page.binding.ivGameDetailFloatingBackToTop
        // The whole feed is loaded first so the scroll view has its full height.
        allPosts(page)
        // Scrolls to the height of the content, which clamps to the bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        idle()
        // Scrolling down shows the floating back-to-top button.
        assertTrue(scroll.scrollY > 0 && top.visibility == View.VISIBLE)
        top.performClick()
        idle()
        // The button returns the scroll to the top and hides itself again.
        assertEquals(0, scroll.scrollY)
        assertEquals(View.GONE, top.visibility)
    }
}
