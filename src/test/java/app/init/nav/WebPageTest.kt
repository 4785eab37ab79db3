/*
 * Tests the in-app web activity. It is opened through ViewJumpManager with a page type and built
 * from the queued intent. Its WebView shadow then shows what was loaded and which script the app
 * ran back in the page. The js helper plays the page's side of the bridge: it calls callNative and
 * then drains the main looper, so answers posted to the main thread have run before the last
 * evaluated script is read. The tests cover title actions, sharing with reported events, bridge
 * calls that answer in the page or open screens, answers sent when those screens close, a mini
 * game launch and the file chooser's camera path.
 */
package app.init.nav

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.TextView
import app.download.manager.DownloadManager
import app.init.UserInfoManager
import app.init.ViewJumpManager
import backend.TestBackend
import com.ll.llgame.module.main.view.activity.LeaderBoardActivity
import com.ll.llgame.view.activity.SimpleWebViewActivity
import com.tencent.qqmini.minigame.ui.GameActivity
import lib.web.BaseWebViewJsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import share.sdk.SocialShareSdk
import shared.platform.statistics.report.ReportManager
import java.io.File

/** F21–F23, A19: the in-app web page (title actions, share) and the JS calls its page makes. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so the backend's base URL is read each time the
     * property is used.
     */
    private val pageUrl get() = TestBackend.server.baseUrl + "/h5/com.example.starfarm/index.html"

    /**
     * The page type chooses the title actions the activity shows. These tests use 1004 and 1000.
     */
    private fun openPage(type: Int): SimpleWebViewActivity {
        ViewJumpManager.openWebView(app, "Star Farm", pageUrl, webViewType = type)
        return Robolectric.buildActivity(SimpleWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The page's call through its JS object, and what the app then ran in the page. */
    private fun SimpleWebViewActivity.js(name: String, json: String): String? {
        val bridge = shadowOf(mWebView).getJavascriptInterface(BaseWebViewJsManager.JS_NAME) as BaseWebViewJsManager
        bridge.callNative(name, json)
        // Idling the main looper lets answers posted there run before the last script is read.
        // Because only the latest script is returned, a call that evaluates nothing new returns an
        // earlier one.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(mWebView).lastEvaluatedJavascript
    }

    @Test
    fun thePageLoadsWithItsTitleActionsAndSharesOnAChannel() {
        // Starts logged out, whatever an earlier test left behind.
        UserInfoManager.resetUserInfo()
        val page = openPage(1004)
        assertEquals(pageUrl, shadowOf(page.mWebView).lastLoadedUrl)
        assertEquals("Star Farm", page.mActionBar.titleView.text.toString())
        // type 1004: "rules" opens the rules page
        page.mActionBar.rightTextView.performClick()
        assertEquals(SimpleWebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // share: the page's description (read from the page) goes to the chosen channel
        TestBackend.await { SimpleWebViewActivity::class.java.getDeclaredField("shareDescription").apply { isAccessible = true }.get(page) != "" }
        // The share icon is found by position, as the third child of the action bar's third child.
        // A change in title bar layout breaks this lookup.
        val shareIcon = (page.mActionBar.getChildAt(2) as ViewGroup).getChildAt(2)
        shareIcon.performClick()
        val panel = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        // Depth-first search for the first TextView whose text equals the given label, looking
        // inside nested groups.
        fun find(group: ViewGroup, text: String): TextView? = (0 until group.childCount).map { group.getChildAt(it) }
            .firstNotNullOfOrNull { if (it is TextView && it.text == text) it else if (it is ViewGroup) find(it, text) else null }
        find(panel, "微信")!!.performClick()
        val shared = SocialShareSdk.shared.last()
        // The label clicked in the panel must map to channel 1. The share must carry the page URL
        // and the description read from the page.
        assertEquals(1, shared.channel)
        assertEquals(pageUrl, shared.url)
        assertEquals("Play Star Farm in the browser", shared.content)
        val ids = ReportManager.getInstance().reportedEvents.map { it.id }
        // containsAll checks only that these report ids are present; their order and any other ids
        // do not matter.
        assertTrue(ids.containsAll(listOf(1700, 1723, 1701)))
    }

    @Test
    fun thePagesCallsAreAnsweredInThePage() {
        TestBackend.signIn("player1")
        // The apostrophe tests escaping. The query answer below must carry it as O\'Neil inside a
        // single-quoted JS string.
        UserInfoManager.getUserInfo().nickName = "O'Neil"
        val page = openPage(1000)
        assertTrue(shadowOf(page.mWebView).lastLoadedUrl.contains("uin=10001"))

        val auth = page.js("getAuthentication", "{\"callback\":\"onAuth\"}")!!
        // auth is passed as the message so a failure shows the whole script. The params must hold
        // uin and loginkey, and then uuid, a numeric productid and version 1.0 in that order.
        assertTrue(auth, auth.startsWith("onAuth({\"params\":\"uin=10001&loginkey=") && Regex("&uuid=[^&]+&productid=\\d+&version=1.0&").containsMatchIn(auth))
        assertTrue(page.js("query", "{\"callback\":\"onUser\"}")!!.contains("nick_name:'O\\'Neil'"))
        page.js("setWebViewTitle", "{\"param\":\"Spring sale\"}")
        assertEquals("Spring sale", page.mActionBar.titleView.text.toString())
        page.js("jumpToLeaderBoard", "{\"param\":{\"boardId\":3}}")
        assertEquals(3, shadowOf(app).nextStartedActivity.getIntExtra(LeaderBoardActivity.INTENT_KEY_BOARD_ID, 0))
        page.js("openVoucherList", "{}")
        assertEquals(TestBackend.server.baseUrl + "/coupon/app/my", shadowOf(app).nextStartedActivity.getStringExtra("webview_url"))
        page.js("jumpToGiftList", "{}")
        assertEquals("我的礼包", shadowOf(app).nextStartedActivity.getStringExtra("webview_title"))

        page.js("showConfirm", "{\"callback\":\"onOk\",\"param\":{\"title\":\"Leave?\",\"content\":\"Your answers are kept.\"}}")
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The looper is idled because the button's answer is posted. The positive button answers
        // the callback with 1.
        assertEquals("onOk(1)", shadowOf(page.mWebView).lastEvaluatedJavascript)

        // a download the server knows starts; an unknown package is answered 0
        fun download(pkg: String): String {
            // Asks for a package download and accepts a confirmation dialog if one is showing,
            // then waits for the onDl answer. After that it makes a call with the callback reset,
            // so the last script no longer starts with onDl and the next wait cannot match this
            // answer. The latest alert dialog may be null or an earlier one already closed, hence
            // the null and isShowing checks.
            page.js("download_pkg", "{\"callback\":\"onDl\",\"param\":{\"pkg\":\"$pkg\"}}")
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing }
                ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            TestBackend.await { shadowOf(page.mWebView).lastEvaluatedJavascript.startsWith("onDl(") }
            return shadowOf(page.mWebView).lastEvaluatedJavascript.also { page.js("getAuthentication", "{\"callback\":\"reset\"}") }
        }
        assertEquals("onDl({\"result\":0})", download("com.example.unknown"))
        val known = DownloadManager.getInstance().findByPackage("com.example.skyracer") != null
        // The expected result depends on whether an earlier test already left a task for this
        // package: 2 if one exists, otherwise 1.
        assertEquals("onDl({\"result\":${if (known) 2 else 1}})", download("com.example.skyracer"))
        assertTrue(DownloadManager.getInstance().findByPackage("com.example.skyracer") != null)
        // the download runs to its end within this test: its installer is asked here, not during the next test
        TestBackend.await { generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW } }
    }

    @Test
    fun screensThePageWaitsOnAnswerNotDoneWhenClosed() {
        TestBackend.signIn("player1")
        val page = openPage(1000)
        // Makes a bridge call that opens a screen, builds whatever activity the intent names and
        // closes it at once. It returns the script the page got back after the looper is idled.
        fun closeWhatOpens(name: String): String {
            page.js(name, "{\"callback\":\"onDone\"}")
            val intent = shadowOf(app).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            Robolectric.buildActivity(type, intent).setup().get().finish()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(page.mWebView).lastEvaluatedJavascript
        }
        // Each screen answers in its own form: a result object, a bare 0, or a type-and-result
        // object whose result is the string "0".
        assertEquals("onDone({\"result\":0})", closeWhatOpens("openBindPhoneView"))
        assertEquals("onDone(0)", closeWhatOpens("openCharge"))
        assertEquals("onDone({\"type\":\"unknown\",\"result\":\"0\"})", closeWhatOpens("jumpToMyInfo"))
        assertEquals("onDone({\"result\":0})", closeWhatOpens("jumpToAccountRecycle"))
    }

    @Test
    fun aMiniGameOpensFromThePageEvenWithANonNumericScene() {
        val page = openPage(1000)
        // a scene that is not a number is not used; the game still opens
        page.js("startQQGame", "{\"param\":{\"appId\":\"app42\",\"shareUrl\":\"$pageUrl\",\"scene\":\"home\"}}")
        assertEquals(GameActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPhotoTakenFromTheAnyFileChooserGoesToThePage() {
        // The granted permission lets the chooser offer a camera intent with a file to write to.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = openPage(1000)
        var chosen: Array<Uri>? = null
        // the page's file input takes any type; the user picks the camera, which answers OK with no data
        shadowOf(page.mWebView).webChromeClient.onShowFileChooser(page.mWebView, ValueCallback { chosen = it }, null)
        val asked = shadowOf(page).nextStartedActivityForResult.intent
        // The camera intent is the first of the chooser's initial intents, and its EXTRA_OUTPUT
        // names the file the photo goes to.
        val photo = (asked.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent).getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Three bytes are written so the output file exists with content when the result comes
        // back.
        File(photo.path!!).writeBytes(byteArrayOf(1, 2, 3))
        // RESULT_OK with null data is how a camera that wrote to EXTRA_OUTPUT answers. The chooser
        // must then hand that output URI to the page.
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, null)
        assertEquals(listOf(photo), chosen?.toList())
    }
}
