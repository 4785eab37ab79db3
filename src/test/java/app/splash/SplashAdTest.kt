package app.splash

import android.content.Context
import backend.TestBackend
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.view.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    /** A25: the launcher gets its channel's ad from the server, then opens the home screen. */
    @Test
    fun splashGetsItsChannelsAdThenGoesHome() {
        val ad = launch().splashAd!!
        assertEquals(7, ad.id)
        assertEquals(101, ad.gameId)
        assertEquals(TestBackend.server.baseUrl + "/ad/spring.png", ad.picUrl)
    }

    /** A channel stored in the settings overrides the built-in one; with no ad for it, home opens all the same. */
    @Test
    fun channelWithoutAnAdStillGoesHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("xx_lib_sp_settings", Context.MODE_PRIVATE)
                .edit().putString("XXLIB_SP_CHANNEL_ID", "9").commit()
        assertNull(launch().splashAd)
    }
}
