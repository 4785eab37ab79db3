package com.ll.llgame

import android.content.Intent
import android.os.Looper
import app.init.UserInfoManager
import app.storage.StoragePaths
import backend.TestBackend
import com.ll.llgame.model.UserInfo
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.tap
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.texts
import com.ll.llgame.module.game_detail.GameDetailTest.Companion.waitFor
import common.app.main.module.message.manager.MessageCountManager
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.view.activity.SplashActivity
import common.util.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Starts the app as the launcher does: the launcher intent of the package opens SplashActivity,
 * which goes on to the home screen. Prints what the home screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private fun startFromLauncher(): LLMainActivity {
        // a new process has no unread count yet (the chat tests' messages left theirs in this one)
        MessageCountManager.getInstance().setUnreadCount(0)
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is GameApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        TestBackend.await { splash.splashAd != null } // the splash ad's answer comes first, its picture shows for a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(LLMainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        return Robolectric.buildActivity(LLMainActivity::class.java, next).setup().get()
    }

    @Test
    fun launcherOpensHomeScreenOnItsHomeTab() {
        val home = startFromLauncher()
        val screen = ScreenText.of(home)
        println("Screen: " + screen.joinToString(" | "))
        assertEquals(listOf("Home", "Home", "Community", "Messages", "Trade", "Mine"), screen)
        assertTrue(home.binding.mainTabs.getChildAt(0).isSelected)
        assertEquals(home, LLMainActivity.instance)
    }

    /** Started with the user of an earlier run signed in: their base info is fetched, so the gift card opens their gift page. */
    @Test
    @Config(application = SignedInBefore::class)
    fun aSavedSignedInUserGetsTheirBaseInfoAtStart() {
        val home = startFromLauncher()
        home.binding.mainTabs.getChildAt(4).performClick()
        waitFor { UserInfoManager.getUserInfo().myGiftUrl.isNotEmpty() && texts(home.binding.mainContent).contains("gifts") }
        tap(home.binding.mainContent, "gifts")
        val gifts = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TestBackend.server.baseUrl + "/gift/10001", gifts.getStringExtra("webview_url"))
    }

    /** The app as it starts with player1 signed in on an earlier run (the saved session). */
    class SignedInBefore : TestGameApplication() {
        override fun onCreate() {
            AppContext.init(this)
            StoragePaths.initPaths(this)
            val login = TestBackend.server.data.login("player1")
            UserInfoManager.userInfo = UserInfo().apply { uin = login.uin; loginKey = login.loginKey; userName = "player1"; isLoggedIn = true }
            UserInfoManager.saveUserInfo()
            UserInfoManager.resetUserInfo()
            super.onCreate()
        }
    }

    @Test
    fun tappingATabOrAskingForOneShowsIt() {
        val home = startFromLauncher()
        home.binding.mainTabs.getChildAt(4).performClick()
        assertTrue(ScreenText.of(home).contains("我的群聊")) // the Mine tab's page (MineTabPage)
        assertTrue(home.binding.mainTabs.getChildAt(4).isSelected)

        val again = Intent(home, LLMainActivity::class.java).putExtra("tab_pos", 3)
        val second = Robolectric.buildActivity(LLMainActivity::class.java, again).setup().get()
        assertEquals("Trade", ScreenText.of(second).first())
        assertEquals(3, second.currentPosition)
    }
}
