package app.splash

import android.content.Context
import android.os.Looper
import android.widget.ImageView
import backend.TestBackend
import com.ll.llgame.module.game_detail.view.activity.GameDetailActivity
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.view.activity.SplashActivity
import com.shengxin.sxgame.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestBackend.await { splash.isFinishing }
        assertEquals(LLMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        return splash
    }

    /** A25: the launcher gets its channel's ad from the server and shows its picture; a tap opens the ad's game over the home screen. */
    @Test
    fun splashShowsItsChannelsAdAndATapOpensItsGame() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val image = splash.findViewById<ImageView>(R.id.splash_ad_image)
        TestBackend.await { image.drawable != null }
        val ad = splash.splashAd!!
        assertEquals(7, ad.id)
        assertEquals(TestBackend.server.baseUrl + "/ad/spring.png", ad.picUrl)
        assertTrue(!splash.isFinishing)

        image.performClick()
        assertTrue(splash.isFinishing)
        val game = shadowOf(splash).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, game.component!!.className)
        assertEquals(101L, game.getLongExtra("INTENT_KEY_ID", 0))
        assertEquals(LLMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    /** Back pressed while the ad shows closes the launcher: home does not open after the user left. */
    @Test
    fun backDuringTheAdOpensNoHomeScreen() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        TestBackend.await { splash.splashAd != null }
        splash.onBackPressedDispatcher.onBackPressed()
        assertTrue(splash.isFinishing)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    /** A channel stored in the settings overrides the built-in one; with no ad for it, home opens all the same. */
    @Test
    fun channelWithoutAnAdStillGoesHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("xx_lib_sp_settings", Context.MODE_PRIVATE)
                .edit().putString("XXLIB_SP_CHANNEL_ID", "9").commit()
        assertNull(launch().splashAd)
    }
}
