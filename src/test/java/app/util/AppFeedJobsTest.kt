/*
 * Tests three app-wide services under Robolectric: activity tracking through ActivityTracker and
 * ActivityStack, FloatWindowManager's floating return button, and ProcessHelper's assignment of H5
 * game ids to a fixed set of game process slots. ActivityStack and the float manager are
 * singletons, so clear() empties them before each test. TestBackend is started once per class so
 * that a reported event can be seen reaching the server. The process test fakes the pid, the
 * process name and the running-process list before creating each game activity, and that is how
 * ProcessHelper's records are driven.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import app.floatwindow.FloatWindowManager
import backend.TestBackend
import app.init.ActivityTracker
import app.process.ProcessHelper
import com.ll.h5game.H5GameMainActivity
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.view.activity.SplashActivity
import common.util.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowProcess
import proto.ListDataProto
import shared.platform.statistics.report.ReportManager

/** Jobs A8, A28, A18: current activity, floating back-to-app button, H5 game process records. */
@RunWith(RobolectricTestRunner::class)
class AppFeedJobsTest {
    /**
     * This is a getter, so each use returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }

    @Before
    fun clear() {
        // The activity list and the float manager keep state across tests, so both are reset
        // before every test.
        ActivityStack.activities.clear()
        FloatWindowManager.getInstance().reset()
    }

    @Test
    fun lifecycleFeedTracksTheCurrentActivity() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Launching with the package's launch intent makes the splash the tracked activity until
        // home is built on top of it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        assertSame(splash.get(), ActivityTracker.getInstance().activity)
        val home = Robolectric.buildActivity(LLMainActivity::class.java).setup().get()
        assertSame(home, ActivityTracker.getInstance().activity)
        assertSame(home, AppContext.getCurrentContext())
        // Destroying the splash is expected to remove it from ActivityStack, which leaves home as
        // the only and top activity.
        splash.pause().stop().destroy()
        assertEquals(listOf<Activity>(home), ActivityStack.getActivities())
        assertSame(home, ActivityStack.getTopActivity())
    }

    @Test
    fun floatingButtonShowsReturnsAndHidesOnce() {
        val manager = FloatWindowManager.getInstance()
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        // The info points at the first activity's task; creating the second activity is then
        // expected to attach the button to that second activity.
        manager.setInfo(FloatWindowManager.FloatInfo().apply {
            pkgName = app.packageName; taskId = first.get().taskId; appId = "42"; icon = ColorDrawable()
        })
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shown = manager.view!!
        assertTrue(shown.isAttachedToWindow)
        // findActivity unwraps the button's context to the activity that hosts it.
        assertSame(second, AppContext.findActivity(shown.context))

        // A click is expected to report event 1042 with the appId and package name, drop the view,
        // and send the event to the backend inside a 1501 message.
        shown.performClick()
        val open = ReportManager.getInstance().reportedEvents.last()
        assertEquals(1042, open.id)
        assertEquals(mapOf("appId" to "42", "pkgName" to app.packageName), open.params)
        assertNull(manager.view)
        TestBackend.await {
            TestBackend.server.receivedOf(1501).any { (it as ListDataProto).statsEventInfo.eventType == 1042 }
        }

        // Two live activities: hide() takes the button off once and leaves none behind.
        manager.setInfo(FloatWindowManager.FloatInfo().apply { pkgName = app.packageName; appId = "42"; icon = ColorDrawable() })
        manager.updateForActivity(second)
        val again = manager.view!!
        // The close button's removal happens through the looper, so the test idles it before
        // expecting the view to be detached and event 1043 to be reported.
        again.findViewById<android.view.View>(com.shengxin.sxgame.R.id.close).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(again.isAttachedToWindow)
        assertEquals(1043, ReportManager.getInstance().reportedEvents.last().id)
    }

    @Test
    fun gameProcessesAreReusedThenTheOldestIsKilled() {
        // Stored records are cleared so that every slot starts free.
        app.getSharedPreferences("h5_game_processes", Context.MODE_PRIVATE).edit().clear().commit()
        val am = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        val helper = ProcessHelper.instance
        helper.initPreferences(app)
        ShadowApplication.setProcessName("${app.packageName}:h5_game1")
        val games = listOf(H5GameMainActivity.Game1::class.java, H5GameMainActivity.Game2::class.java, H5GameMainActivity.Game3::class.java)
        // The game opens in its process; the Application records the game id against that process.
        fun open(slot: Int, gameId: String) {
            // The pid is 1000 plus the slot, and the running list names only this slot's process,
            // so the record made when the activity is created lands on that slot.
            ShadowProcess.setPid(1000 + slot)
            am.setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
                processName = "${app.packageName}:h5_game$slot"; pid = 1000 + slot
            }))
            Robolectric.buildActivity(games[slot - 1], Intent().putExtra("INTENT_KEY_GAME_ID", gameId)).create()
            // The sleep gives each registration a later clock reading, so "least recently
            // registered" has a clear order.
            Thread.sleep(2)
        }
        // With no records, a new id is expected to be given the first slot's class.
        assertEquals(games[0], helper.findGameClass<H5GameMainActivity>("a"))
        open(1, "a")
        assertTrue(helper.hasAppId("a"))
        assertEquals(games[0], helper.findGameClass<H5GameMainActivity>("a"))
        assertEquals(games[1], helper.findGameClass<H5GameMainActivity>("b"))
        open(2, "b")
        open(3, "c")
        // At this point the registration order is b, c, a, because re-opening a moves it to the
        // newest position.
        open(1, "a")
        // All three used: the least recently registered (b in slot 2) is killed and its slot reused.
        assertEquals(games[1], helper.findGameClass<H5GameMainActivity>("d"))
        // Slot 2's pid is 1000 + 2, so that process is expected to be killed and b forgotten.
        assertTrue(ShadowProcess.wasKilled(1002))
        assertFalse(helper.hasAppId("b"))
    }
}
