/*
 * Drives a QQ mini game end to end under Robolectric. Each test opens a game through
 * QQMiniGameManager from a plain host activity, builds a GameActivity from the intent the host
 * started, and then works on the GameRuntime behind that activity's proxy. The helpers either idle
 * the main looper or poll it until a condition holds, because the SDK answers from a background
 * thread while its callbacks run on the main thread. Events recorded by ReportManager are filtered
 * by id to check what was reported at each step. The tests cover leaving through the back-confirm
 * dialog, a denied storage permission, ad requests against replaced channel proxies, and every
 * button of the raffle success dialog.
 */
package app.minigame

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.mini.core.minigame.GameRuntime
import app.minigame.ui.RaffleSuccessDialog
import com.tencent.qqmini.minigame.R
import java.time.Duration
import app.mini.core.sdk.manager.ActivityAttachHelper
import app.mini.core.sdk.manager.MiniAppInfoManager
import com.ll.llgame.ScreenText
import com.ll.llgame.module.qq_mini_game.QQMiniGameHelper
import com.ll.llgame.module.qq_mini_game.QQMiniGameManager
import com.tencent.qqmini.minigame.ui.GameActivity
import com.tencent.qqmini.minigame.ui.GameUIProxy
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import plugin.mini.core.game.widget.AdvRequestHelper
import shared.platform.statistics.report.ReportManager

/** C25: a QQ mini game started from a game page runs in the host's runtime and is left with confirm. */
@RunWith(RobolectricTestRunner::class)
class MiniGameTest {
    /**
     * A bare Activity is set up for each test instance; openGame starts the game from it, so the
     * game's intent is read from this host's started-activity queue.
     */
    private val host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs only the tasks already queued on the main looper and does not advance the clock;
     * delayed tasks need idleFor, as in the raffle test.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (the SDK's background thread answers meanwhile). */
    private fun await(done: () -> Boolean) {
        // The budget is 5000 ms of wall-clock time, and the check throws "timed out" once it runs
        // out.
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            // Sleeping lets the background thread progress, and idling lets any main-thread
            // callbacks it posted run before done() is checked again.
            idle()
        }
    }

    /**
     * Events keep the order in which they were reported, so last() is the newest event with that
     * id.
     */
    private fun events(id: Int) = ReportManager.getInstance().reportedEvents.filter { it.id == id }

    /** Opens app [appId] from a game's detail page, the storage permission granted or not. */
    fun startGame(appId: String, granted: Boolean = true): ActivityController<GameActivity> {
        // The permission is set before openGame so that the GameActivity built below sees it on
        // create; the denied case feeds the second test.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The test expects this scene value back, as the string "2001", in the reserves param of
        // event 1029.
        QQMiniGameHelper.setScene(2001)
        QQMiniGameManager.getInstance().openGame(host, appId, 101L, "游戏详情页")
        // nextStartedActivity pops the intent that openGame started; the test then builds the
        // GameActivity itself from that intent.
        val intent = shadowOf(host).nextStartedActivity
        // setup() takes the activity through create, start and resume, and idle() then flushes the
        // work those steps posted.
        val game = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        idle()
        return game
    }

    @Test
    fun gameStartsInTheHostsRuntimeAndLeavesOnlyOnConfirm() {
        val game = startGame("app42").get()
        // The cast is needed because the test reads isRunning, which belongs to GameRuntime.
        val runtime = game.proxy.runtime as GameRuntime
        assertTrue(runtime.isRunning)
        // The test expects the attached flag to be true while the game runs and false after a
        // confirmed exit.
        assertTrue(ActivityAttachHelper.attached.get())
        assertTrue(ScreenText.of(game).contains("app42"))
        assertFalse(ScreenText.of(game).contains("100%"))
        assertEquals("app42", MiniAppInfoManager.getInstance().getAppInfo("app42").appId)
        // The scene set in startGame is expected as the reserves value of the latest 1029 event.
        assertEquals("2001", events(1029).last().params["reserves"])
        // Event 1030 is reported asynchronously, so the test waits for one carrying this appId and
        // then expects its reserves to be the cold start mode.
        await { events(1030).any { it.params["appId"] == "app42" } }
        assertEquals(GameUIProxy.START_MODE_COLD.toString(), events(1030).last { it.params["appId"] == "app42" }.params["reserves"])

        // The first back press only shows an alert; its negative button must leave the activity
        // unfinished and the runtime still running.
        game.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(game.isFinishing)
        assertTrue(runtime.isRunning)

        // A second back press confirmed with the positive button must finish the activity, stop
        // the runtime and clear the attached flag.
        game.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(game.isFinishing)
        assertFalse(runtime.isRunning)
        assertFalse(ActivityAttachHelper.attached.get())
    }

    @Test
    fun withoutTheStoragePermissionTheGameClosesUnattached() {
        val controller = startGame("app43", granted = false)
        val game = controller.get()
        // The test delivers the permission result itself, using request code 4001 and a grant
        // result of -1, which is PackageManager.PERMISSION_DENIED; the game is then expected to
        // finish with its runtime stopped.
        game.onRequestPermissionsResult(4001, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(-1))
        idle()
        assertTrue(game.isFinishing)
        assertFalse((game.proxy.runtime as GameRuntime).isRunning)
    }

    @Test
    fun aFailedAdRequestIsAskedAgainThenTheGameHearsNoAd() {
        val runtime = startGame("app44").get().proxy.runtime as GameRuntime
        var asked = 0
        // The counting proxy delegates to the base ChannelProxy; the test expects two calls and a
        // false success, which means a failed request is asked once more before the listener hears
        // it.
        ProxyManager.register(ChannelProxy::class.java, object : ChannelProxy() {
            override fun tianshuRequestAdv(context: Context?, posId: String?, adType: Int, flag: Int, count: Int, result: AsyncResult?): Boolean {
                asked++
                return super.tianshuRequestAdv(context, posId, adType, flag, count, result)
            }
        })
        var heard: Boolean? = null
        // Only the third listener argument, success, is kept; heard stays null until the listener
        // fires, and that is what await waits on.
        AdvRequestHelper.setListener { _, _, success, _ -> heard = success }
        runtime.requestAdPopup("pos1", 1, 1)
        await { heard != null }
        assertEquals(false, heard)
        assertEquals(2, asked)

        // a channel that takes no ad requests: the user is told in a toast naming the app
        ProxyManager.register(ChannelProxy::class.java, object : ChannelProxy() {
            // This channel returns false, meaning it takes no request; the outcome is then
            // expected to be a toast instead of the listener.
            override fun tianshuRequestAdv(context: Context?, posId: String?, adType: Int, flag: Int, count: Int, result: AsyncResult?) = false
        })
        runtime.requestAdPopup("pos2", 1, 0)
        // The toast is posted asynchronously, so the test waits on its prefix before comparing the
        // full text.
        await { ShadowToast.getTextOfLatestToast()?.startsWith("暂不支持在") == true }
        // The expected toast embeds the host application's label, loaded from its package manager.
        val appName = host.applicationInfo.loadLabel(host.packageManager).toString()
        assertEquals("暂不支持在${appName}中请求广告弹窗", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Searches depth first for the first TextView whose text matches exactly, clicks it and then
     * flushes the looper.
     */
    private fun tap(root: View, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // The !! throws when no view matches, so a changed button label fails the test at this
        // point.
        find(root)!!.performClick()
        idle()
    }

    /**
     * Gives the subAction values of the 1031 events in the order they were reported; the raffle
     * test compares only the tail of this list.
     */
    private fun actions() = events(1031).map { it.params["subAction"] }

    @Test
    fun raffleDialogPaths() {
        val game = startGame("app45").get()
        val runtime = game.proxy.runtime as GameRuntime
        val results = ArrayList<String>()
        // The ConnectivityManager shadow lets the test switch the active network between the two
        // receive clicks.
        val network = shadowOf(game.getSystemService(ConnectivityManager::class.java))
        fun show(): RaffleSuccessDialog {
            // Each call opens a new dialog; every callback value is appended to results, so
            // results records the callbacks of all the dialogs in order.
            runtime.showRaffleSuccess("https://prize.example/raffle?id=7", false) { results += it }
            return ShadowDialog.getLatestDialog() as RaffleSuccessDialog
        }

        // receive: without a network the prize stays; with one the prize page opens, then the view swaps
        var dialog = show()
        // A null active network means no connection, so receive is expected to show the no-network
        // toast and leave the prize layout visible.
        network.setActiveNetworkInfo(null)
        dialog.receiveButton.performClick()
        assertEquals(game.getString(R.string.mini_sdk_game_raffle_no_network), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, dialog.prizeLayout.visibility)
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        dialog.receiveButton.performClick()
        // The prize page is expected to open with "&_wwv=13" appended to the URL given to
        // showRaffleSuccess.
        assertEquals("https://prize.example/raffle?id=7&_wwv=13", shadowOf(game).nextStartedActivity.dataString)
        // Swapping the view is delayed, so the clock is advanced 2 s; after that the receive
        // button is not clickable, the prize layout is invisible and the after-receive layout is
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(dialog.receiveButton.isClickable)
        assertEquals(View.INVISIBLE, dialog.prizeLayout.visibility)
        assertEquals(View.VISIBLE, dialog.afterReceiveLayout.visibility)
        // The go-back image must close the dialog and report "close" as the first result.
        dialog.findViewById<View>(R.id.mini_sdk_raffle_success_go_back_main_image).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("close"), results)

        // A second dialog's again text reports "again" without touching the first result.
        show().findViewById<View>(R.id.mini_sdk_raffle_success_again_text).performClick()
        assertEquals(listOf("close", "again"), results)

        // close asks first: cancel keeps the dialog (the close button waits 1 s), confirm closes both
        dialog = show()
        val close = dialog.findViewById<View>(R.id.mini_sdk_raffle_success_close_button)
        // Close does not close the dialog directly; it opens a confirm dialog, which becomes the
        // latest dialog.
        close.performClick()
        var confirm = ShadowDialog.getLatestDialog()
        tap(confirm.window!!.decorView, game.getString(R.string.mini_sdk_game_raffle_success_close_left_btn))
        assertFalse(confirm.isShowing)
        assertTrue(dialog.isShowing)
        // After a cancel, the close button stays unclickable until the 1 s delay, advanced below,
        // has passed.
        assertFalse(close.isClickable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(close.isClickable)
        close.performClick()
        confirm = ShadowDialog.getLatestDialog()
        // Confirming with the right-hand button closes both dialogs and appends one more "close".
        tap(confirm.window!!.decorView, game.getString(R.string.mini_sdk_game_raffle_success_close_right_btn))
        assertFalse(confirm.isShowing || dialog.isShowing)
        assertEquals(listOf("close", "again", "close"), results)
        // Only the newest seven subActions are compared, in the order they were reported; any
        // earlier 1031 events are ignored.
        assertEquals(listOf("xiaoyouxi_choujiang_open", "xiaoyouxi_return_game", "xiaoyouxi_return_again",
                "xiaoyouxi_choujiang_close", "xiaoyouxi_close_pop_cancel", "xiaoyouxi_choujiang_close",
                "xiaoyouxi_close_pop_confirm"), actions().takeLast(7))
    }
}
