/*
 * Exercises four flows against the shared test backend and Robolectric shadows: opening an H5 game
 * and talking to its JavaScript bridge, the download manager screen with its update tab and badge,
 * restarting a download after a broken transfer, and the app update dialog in its forced and
 * optional forms. Each test starts a screen through ViewJumpManager, UpdateChecker or
 * DownloadHelper. It takes the resulting intent from the application's queue with next() and
 * builds that activity itself. The tests touch process-wide singletons such as InstalledAppCache
 * and PackageStateManager, and the download manager test removes the package it added before it
 * ends.
 */
package app.init.nav

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.download.manager.DownloadManager
import app.download.manager.DownloadTask
import app.init.InstalledAppCache
import app.init.PackageStateManager
import app.init.UpdateChecker
import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.model.InstalledAppInfo
import app.proto.data.BannerResponse
import app.storage.StoragePaths
import app.util.download.DownloadHelper
import backend.TestBackend
import com.ll.h5game.H5GameMainActivity
import com.ll.llgame.view.activity.DownloadMainActivity
import com.ll.llgame.utils.download.DownloadData
import com.ll.llgame.view.activity.UpdateDialogActivity
import com.sun.net.httpserver.HttpServer
import common.util.ApkCommentUtil
import lib.web.BaseWebViewJsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.shengxin.sxgame.R
import proto.data.PackageFile
import proto.data.SoftBase
import proto.data.SoftDataProto
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress

/** A17/A20, F20, F26: an H5 game in its game process, the download manager, the app update dialog. */
@RunWith(RobolectricTestRunner::class)
class GameAndDownloadTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Takes the oldest queued started-activity intent, so each call consumes one intent in the
     * order the activities were started. The declared non-null return makes the call fail if
     * nothing is queued.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Flattens a view tree depth-first, with each parent before its children. For example, a root
     * holding two leaf views yields three views. This lets the tests find rows and labels without
     * knowing their ids.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    @Test
    fun anH5GameOpensInAGameProcessAndGetsTheUser() {
        TestBackend.signIn("player1")
        val url = TestBackend.server.baseUrl + "/h5/com.example.starfarm/index.html"
        ViewJumpManager.openH5Game(app, "104", "", url, "Star Farm", "test", false)
        // The game screen may be started after openH5Game returns, so the test waits until an
        // intent is queued before taking it.
        TestBackend.await { shadowOf(app).peekNextStartedActivity() != null }
        val intent = next()
        // The game can land in any of these three activity classes. first throws if the intent
        // names none of them.
        val games = listOf(H5GameMainActivity.Game1::class.java, H5GameMainActivity.Game2::class.java, H5GameMainActivity.Game3::class.java)
        val cls = games.first { it.name == intent.component!!.className }
        // The signed-in user's login key must reach the game as an intent extra.
        assertEquals(UserInfoManager.getUserInfo().loginKey, intent.getStringExtra("INTENT_APP_LOGIN_KEY"))

        val game = Robolectric.buildActivity(cls, intent).setup().get()
        assertEquals(url, shadowOf(game.binding.webView).lastLoadedUrl)
        // The page calls into the app through this object. The app's answer is evaluated back in
        // the WebView as a script that calls the named callback, here onUser with status 200 and a
        // user object.
        val bridge = shadowOf(game.binding.webView).getJavascriptInterface(BaseWebViewJsManager.JS_NAME) as BaseWebViewJsManager
        bridge.callNative("query", "{\"callback\":\"onUser\"}")
        val script = shadowOf(game.binding.webView).lastEvaluatedJavascript
        assertTrue(script.startsWith("void((function(){onUser(200,{") && script.contains("productID:'191'"))
        // the title bar's "more" menu refreshes the game
        game.binding.moreButton.performClick()
        // The more button opens a dialog, and its refresh entry must reload the WebView exactly
        // once.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.float_more_refresh).performClick()
        assertEquals(1, shadowOf(game.binding.webView).reloadInvocations)
    }

    @Test
    fun theDownloadManagerShowsDownloadsAndTheUpdateCount() {
        // Installs version 1.0.0 of a package so the backend can offer a newer one. The cache
        // entry is removed before it is re-added, so state left by an earlier test cannot leave a
        // different version in place.
        val info = PackageInfo().apply {
            packageName = "com.example.puzzlegarden"; versionName = "1.0.0"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.puzzlegarden" }
        }
        shadowOf(app.packageManager).installPackage(info)
        InstalledAppCache.instance.removeInstalledApp("com.example.puzzlegarden")
        InstalledAppCache.instance.addInstalledApp(InstalledAppInfo("com.example.puzzlegarden", "1.0.0", "Puzzle Garden"))
        // requestUpdate does not block, so the test waits until the cached update list holds this
        // package.
        PackageStateManager.getInstance().requestUpdate(null)
        TestBackend.await { PackageStateManager.getInstance().cache?.items?.any { it?.appInfo?.packageName == "com.example.puzzlegarden" } == true }

        // Tab 1 is requested. The badge on that tab must show the size of the update list, for
        // example "3" for three items.
        ViewJumpManager.openDownloadMain(app, 1, "test")
        val screen = Robolectric.buildActivity(DownloadMainActivity::class.java, next()).setup().get()
        assertEquals(1, screen.viewPager.currentItem)
        val badge = screen.tabIndicator.getSlidingTabLayout().getMsgView(1)
        assertEquals(PackageStateManager.getInstance().cache!!.items!!.size.toString(), badge.text.toString())

        // updating from the update tab downloads the new version; the download tab lists it
        val row = views(screen.tabInfoList[1].fragment.requireView()).filterIsInstance<ViewGroup>()
            .first { r -> r.childCount == 2 && (r.getChildAt(0) as? TextView)?.text?.startsWith("Puzzle Garden") == true }
        (row.getChildAt(1) as Button).performClick()
        // the row changes once the finished download is told on the main thread
        TestBackend.await {
            // This runs inside the await, so the download tab is scanned again on each poll until
            // the label reads the app name, two spaces and Downloaded. Like the update row clicked
            // above, which is picked as a two-child group whose first child is a label starting
            // with the app name, it is found by text rather than by id.
            views(screen.tabInfoList[0].fragment.requireView()).filterIsInstance<TextView>().any { it.text.toString() == "Puzzle Garden  Downloaded" }
        }
        assertTrue(File(StoragePaths.downloadPath, "com.example.puzzlegarden.apk").length() > 0)
        // Clears the shared caches so later tests do not see this package as installed or
        // updatable.
        PackageStateManager.getInstance().cache!!.removeByPackage("com.example.puzzlegarden")
        InstalledAppCache.instance.removeInstalledApp("com.example.puzzlegarden")
    }

    @Test
    fun aDownloadStartedAgainAfterBreakingOffCountsOnlyItsOwnBytes() {
        // a download host whose first transfer breaks off partway through the file
        val apk = ByteArray(64 * 1024) { it.toByte() }
        // Counts requests to the host. The first request breaks off and every later one sends the
        // whole file.
        var transfers = 0
        // Port 0 lets the system pick a free loopback port, which host.address reports back for
        // the download URL.
        val host = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        host.createContext("/apk/") { ex ->
            if (transfers++ == 0) {
                // A response length of 0 means chunked transfer with no declared size, so the
                // client cannot tell from the headers how much is missing.
                ex.sendResponseHeaders(200, 0)
                // 20000 of the 65536 bytes are flushed, and then the handler throws to cut the
                // connection.
                ex.responseBody.write(apk, 0, 20000); ex.responseBody.flush()
                throw IOException("connection lost")
            }
            ex.sendResponseHeaders(200, apk.size.toLong()); ex.responseBody.use { it.write(apk) }
        }
        host.start()
        try {
            val game = SoftDataProto.newBuilder().setBase(SoftBase.newBuilder().setPkgName("com.example.retryrun").setAppName("Retry Run")
                .setPackageFile(PackageFile.newBuilder().setUrl("http://${host.address.hostString}:${host.address.port}/apk/retryrun.apk"))).build()
            DownloadHelper.startDownload(DownloadData.Builder(game).build())
            // The task is looked up by package name, and the same object is awaited after the
            // restart. The second start must therefore carry on with this task rather than make a
            // separate one.
            val task = DownloadManager.getInstance().findByPackage("com.example.retryrun")!!
            TestBackend.await { task.state == DownloadTask.STATE_FAILED }
            DownloadHelper.startDownload(DownloadData.Builder(game).build())
            TestBackend.await { task.isFinished }
            // Only the second transfer's bytes may count: 65536 is expected, not 20000 + 65536 =
            // 85536, and the percent must be exactly 100.
            assertEquals(apk.size.toLong(), task.downloadedBytes)
            assertEquals(100, task.percent)
        } finally {
            // Stopped in finally, so the host stops even when an assertion fails.
            host.stop(0)
        }
    }

    @Test
    fun theUpdateDialogDownloadsTheNewVersionAndAForcedOneCannotBeClosed() {
        // updateFor builds the server's update info for a given installed version. For 0.9.0 the
        // test expects type 103, the case shown as forced.
        val reply = BannerResponse.newBuilder().setUpdateInfo(TestBackend.server.data.updateFor("0.9.0", TestBackend.server.baseUrl)).build()
        assertEquals(103, reply.updateInfo.updateType)
        UpdateChecker.showUpdate(app, reply)
        val forced = Robolectric.buildActivity(UpdateDialogActivity::class.java, next()).setup().get()
        // A forced update dialog cannot be cancelled and hides its negative button.
        assertFalse(shadowOf(forced.updateDialog).isCancelable)
        assertEquals(android.view.View.GONE, forced.negativeButton.visibility)

        UpdateChecker.showUpdate(app, BannerResponse.newBuilder()
            .setUpdateInfo(TestBackend.server.data.updateFor("1.0.0", TestBackend.server.baseUrl)).build())
        val dialog = Robolectric.buildActivity(UpdateDialogActivity::class.java, next()).setup().get()
        assertTrue(shadowOf(dialog.updateDialog).isCancelable)
        dialog.positiveButton.performClick()
        // The positive button starts the download. dialog.downloaded is polled because the
        // download finishes off the test thread.
        TestBackend.await { dialog.downloaded }
        assertTrue(File(StoragePaths.downloadPath, "sxgame-1.2.0.apk").length() > 0)    // the update keeps its name
        // The saved APK's comment must carry a channel entry.
        assertTrue(ApkCommentUtil.readComment(dialog.apkPath).contains("\"channel\""))
        // After the download, the dialog asks the system to install: an ACTION_VIEW intent with
        // the APK MIME type.
        val install = next()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}
