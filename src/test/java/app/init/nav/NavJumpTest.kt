/*
 * Checks navigation. ViewJumpManager entry points must start the expected activity with the extras
 * that activity reads. BannerHandler must map each jump type to its screen. Jumps behind login
 * must wait until sign-in, and the home activity must switch tabs on request. The @Before method
 * starts every test logged out with no pending update. Each test then reads started intents in
 * order from the application's queue. Where a screen's own reading of an extra matters, the test
 * builds the activity from the intent instead of only reading the extra.
 */
package app.init.nav

import android.content.Intent
import android.provider.Settings
import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.proto.data.AdConfig2
import app.proto.data.JumpInfo
import app.util.BannerHandler
import backend.TestBackend
import com.ll.llgame.module.account.view.activity.AccountLoginActivity
import com.ll.llgame.module.account.view.activity.LoginEmptyActivity
import com.ll.llgame.module.bill.view.activity.BillActivity
import com.ll.llgame.module.community.view.activity.CommunityPlayedGameActivity
import com.ll.llgame.module.exchange.view.activity.AccountDetailPurchaseActivity
import com.ll.llgame.module.game_detail.view.activity.GameDetailActivity
import com.ll.llgame.module.gp_pay.ui.RechargeActivity
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.module.pay.view.activity.PayWebViewActivity
import com.ll.llgame.view.activity.LLH5GameProductWebActivity
import com.ll.llgame.view.activity.SimpleWebViewActivity
import com.ll.llgame.view.activity.UpdateDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import proto.AppInfo
import proto.data.PackageFile
import proto.data.SoftBase
import proto.data.SoftDataProto

/** A16/A26: screens opened through ViewJumpManager and banners, the login gate, the home screen's events. */
@RunWith(RobolectricTestRunner::class)
class NavJumpTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun next(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Builds a banner whose jump info carries only type, flags, target id and URL. Anything not
     * given is zero or empty.
     */
    private fun banner(type: Int, flags: Long = 0, target: Long = 0, url: String = "") =
        AdConfig2.newBuilder().setJumpInfo(JumpInfo.newBuilder().setType(type).setFlags(flags).setTargetId(target).setUrl(url)).build()

    @Before
    fun loggedOut() {
        // Clears the signed-in user and any update left pending by another test, so the login gate
        // and the unknown-banner update check start from a known state.
        UserInfoManager.resetUserInfo()
        UpdateDialogActivity.pendingUpdate = null
    }

    @Test
    fun eachKindOfScreenOpensWithTheExtrasItReads() {
        ViewJumpManager.openWebView(app, "Help", "http://h5.example/help")
        next().let {
            assertEquals(SimpleWebViewActivity::class.java.name, it.component!!.className)
            assertEquals("http://h5.example/help", it.getStringExtra("webview_url"))
        }
        ViewJumpManager.openMainTabAndRefresh(app)
        // The default of -1 would show the extra was missing. The test expects tab 4.
        assertEquals(4, next().getIntExtra("tab_pos", -1))
        ViewJumpManager.openGameDetail(app, "Star Knights", "com.example.starknights", 101L)
        next().let {
            assertEquals(GameDetailActivity::class.java.name, it.component!!.className)
            assertEquals(101L, it.getLongExtra("INTENT_KEY_ID", 0))
        }
        ViewJumpManager.openAccountLogin()
        assertEquals(AccountLoginActivity::class.java.name, next().component!!.className)
        ViewJumpManager.openAccountDetailPurchase(7L)
        assertEquals(7L, next().getLongExtra("INTENT_KEY_ACCOUNT_EXCHANGE_ID", 0))
        ViewJumpManager.openAppSettings(app)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().action)
        // the misspelt extra key is the one the screen reads
        ViewJumpManager.openPlayedGame(5L)
        // The built activity's uin must come back as 5, which proves the key the jump writes is
        // the one the screen reads.
        assertEquals(5L, Robolectric.buildActivity(CommunityPlayedGameActivity::class.java, next()).setup().get().uin)
        // an H5 game's coupon page is a web page of its own (LLH5GameProductWebActivity)
        val h5 = SoftDataProto.newBuilder().setId(104).setAppInfo(AppInfo.newBuilder().setType(106).setAppName("Star Farm"))
            .setBase(SoftBase.newBuilder().setPackageFile(PackageFile.newBuilder().setUrl("http://h5.example/farm"))).build()
        ViewJumpManager.openGameVoucher(104L, h5)
        val coupon = Robolectric.buildActivity(LLH5GameProductWebActivity::class.java, next()).setup().get()
        assertEquals("Star Farm", coupon.gameName)
        assertEquals("http://h5.example/farm", coupon.gameUrl)
        // a community page built on the app's domain is on the backend the app is set to
        ViewJumpManager.openQaDetail(app, "Q&A", 7L)
        // The expected URL is the test backend's base URL plus the path and the topicId query.
        assertEquals(TestBackend.server.baseUrl + "/ll_community/qa/detail?topicId=7", next().getStringExtra("webview_url"))
        // a pay page that leaves for the system browser opens it there and closes
        val payUrl = TestBackend.server.baseUrl + "/pay/order1"
        ViewJumpManager.openPayWebView(app, payUrl, null, true)
        // Only create() is run, because the activity must already be finishing by then. The
        // browser intent for the same URL is the next one queued.
        assertTrue(Robolectric.buildActivity(PayWebViewActivity::class.java, next()).create().get().isFinishing)
        next().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(payUrl, it.dataString)
        }
    }

    @Test
    fun aClosedTopUpTellsItsOpenerOnceThatNothingWasPaid() {
        val told = ArrayList<Int>()
        // Two rounds each open a fresh top-up and close it unpaid. Each callback must fire exactly
        // once with code -1, so the list must be exactly [-1, -1]. A repeated call would add a
        // third entry.
        repeat(2) {
            ViewJumpManager.openRecharge(app) { told.add(it.mErrCode) }
            Robolectric.buildActivity(RechargeActivity::class.java, next()).setup().get().finish()
        }
        assertEquals(listOf(-1, -1), told)
    }

    @Test
    fun aJumpBehindLoginOpensOnceTheLoginSucceeds() {
        ViewJumpManager.openBill(app)
        // Without a user, the bill jump opens only the login placeholder. The null check confirms
        // the bill screen is not started yet.
        assertEquals(LoginEmptyActivity::class.java.name, next().component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
        TestBackend.signIn("player1")
        // After sign-in the held-back jump goes ahead, so the bill screen is next in the queue.
        assertEquals(BillActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun bannersOpenTheirScreensAndAnUnknownOneChecksForAnUpdate() {
        // Type 1 must open game detail with the target id, type 2 a web page with the URL, and
        // type 8 the home screen.
        BannerHandler.handleBannerClick(app, banner(1, target = 101))
        assertEquals(101L, next().getLongExtra("INTENT_KEY_ID", 0))
        BannerHandler.handleBannerClick(app, banner(2, url = "http://h5.example/event"))
        assertEquals("http://h5.example/event", next().getStringExtra("webview_url"))
        BannerHandler.handleBannerClick(app, banner(8))
        assertEquals(LLMainActivity::class.java.name, next().component!!.className)

        // Type 25 with flags 1 is expected to go through the same login gate as openBill and carry
        // on after sign-in.
        BannerHandler.handleBannerClick(app, banner(25, flags = 1))
        assertEquals(LoginEmptyActivity::class.java.name, next().component!!.className)
        TestBackend.signIn("player1")
        assertEquals(BillActivity::class.java.name, next().component!!.className)

        BannerHandler.handleBannerClick(app, banner(99))
        // An unrecognised type such as 99 leads to an update check, which finishes later. The test
        // waits for pendingUpdate to be set before reading the dialog intent.
        TestBackend.await { UpdateDialogActivity.pendingUpdate != null }
        assertEquals(UpdateDialogActivity::class.java.name, next().component!!.className)
        assertEquals("1.2.0", UpdateDialogActivity.pendingUpdate!!.versionName)
    }

    @Test
    fun theHomeScreenShowsTheTabOtherScreensAskFor() {
        val screen = Robolectric.buildActivity(LLMainActivity::class.java).setup()
        val home = screen.get()
        ViewJumpManager.openMainTabAndPost(home, 2)
        // Posting index 2 selects tab 1 and keeps 2 as that tab's sub-index.
        assertEquals(1, home.currentPosition)
        assertEquals(2, home.postTabIndex)
        ViewJumpManager.openMainTabAndRefresh(home)
        assertEquals(4, home.currentPosition)
        ViewJumpManager.openHomeAndRefresh()
        // openHomeAndRefresh needs no activity argument, yet it must move this home screen to tab
        // 0 and count exactly one refresh.
        assertEquals(0, home.currentPosition)
        assertEquals(1, home.homeRefreshCount)
        // Destroyed at the end so this home activity is torn down within the test.
        screen.destroy()
    }
}
