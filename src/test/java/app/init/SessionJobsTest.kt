/*
 * Exercises the user session through UserInfoManager and the UserCenterEngine singleton against a
 * shared TestBackend. Each test starts logged out with no saved login file, plus a fresh observer
 * that records state events; the observer is removed afterwards so later tests do not hear it.
 * login signs in on the backend, waits for the community-settings request, and drains the main
 * looper so posted callbacks run before the assertions. The tests cover the login page route,
 * saving and loading the session, logout, profile refresh, the community-hidden flag, the
 * phone-bind and real-name routes, and observer removal.
 */
package app.init

import android.content.Context
import android.content.Intent
import android.os.Looper
import app.usercenter.callback.LoginCallback
import app.usercenter.callback.RealNameCallback
import app.usercenter.callback.ResultCallback
import app.usercenter.callback.UserCenterEngine
import app.usercenter.callback.UserStateObserver
import backend.TestBackend
import com.ll.llgame.module.account.view.activity.GPPhoneBindActivity
import com.ll.llgame.module.account.view.activity.LoginEmptyActivity
import com.ll.llgame.module.account.view.activity.VerifiedActivity
import com.ll.llgame.module.account.view.activity.VerifiedResultActivity
import com.ll.llgame.module.main.view.activity.LLMainActivity
import common.utils.tools.storage.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import proto.UserRequest
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/** The user session (A9–A15): login routing, the saved session, profile, community page, observers, logout. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            // Started once for the class, so server.data and its users carry over between tests.
            // The community test resets what it changes.
            TestBackend.start()
        }
    }

    private val server = TestBackend.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Event codes seen by the observer; the tests look for 1, 2 and 3.
     */
    private val events = ArrayList<Int>()
    private val observer = object : UserStateObserver {
        override fun onStateChanged(event: Int) { events.add(event) }
    }

    @Before
    fun loggedOut() {
        // Clears the in-memory user and deletes the saved file, so no session comes in from an
        // earlier test.
        UserInfoManager.resetUserInfo()
        UserInfoManager.deleteLoginFile()
        // The engine is a singleton. Without leave(), observers from earlier tests would keep
        // adding to their old lists.
        UserCenterEngine.getInstance().addObserver(observer)
    }

    @After
    fun leave() {
        UserCenterEngine.getInstance().removeObserver(observer)
    }

    private fun home(): LLMainActivity = Robolectric.buildActivity(LLMainActivity::class.java).setup().get()

    private fun login(userName: String = "player1") {
        // Counts the earlier messages so the wait below looks only at what this login sent.
        val before = server.received.size
        TestBackend.signIn(userName)
        // the login also asks for the community settings: let that answer land
        TestBackend.await { server.received.drop(before).any { it.code == 1102 } }
        // The sleep and the idle give answers that arrive after the awaited message time to land,
        // and let their posted callbacks run.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A12: a login-gated action opens the login page and continues once the login succeeds. */
    @Test
    fun loginOpensTheLoginPageAndItsCallbackRunsOnSuccess() {
        val activity = home()
        var finished: Int? = null
        // commit writes synchronously, so the saved last login type is in place before login reads
        // it.
        app.getSharedPreferences(SpUtil.SP_NAME, Context.MODE_PRIVATE).edit().putInt("LAST_LOGIN_TYPE", 1).commit()
        UserCenterEngine.getInstance().login(activity, ResultCallback { finished = it })
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(LoginEmptyActivity::class.java.name, page.component!!.className)
        // The page opens with LOGIN_RESULT 0, and the callback stays untouched until a login
        // actually completes.
        assertEquals(0, page.getIntExtra("LOGIN_RESULT", -1))
        assertNull(finished)

        login()
        // After login the callback gets 0 and the user is uin 10001.
        assertEquals(0, finished)
        assertTrue(UserInfoManager.userInfo.isLoggedIn)
        assertEquals(10001L, UserInfoManager.userInfo.uin)
    }

    /** A12: with no last login type and no saved account name, quick login is tried; it is not available, so the page opens. */
    @Test
    fun withoutAQuickLoginTheLoginPageOpensFromAnyContext() {
        // Called with the application and no callback. The intent must carry
        // FLAG_ACTIVITY_NEW_TASK, and assertEquals requires it to be the only flag.
        UserCenterEngine.getInstance().login(app, null)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(LoginEmptyActivity::class.java.name, page.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.flags)
    }

    /** A9 + A15: the session is saved and loaded back; logout tells the server, wipes it and tells the observers. */
    @Test
    fun sessionIsSavedLoadedAndLoggedOut() {
        login()
        val key = UserInfoManager.userInfo.loginKey
        // The reset clears only memory; loading then restores the uin and the same login key from
        // the saved file.
        UserInfoManager.resetUserInfo()
        UserInfoManager.loadUserInfo()
        assertTrue(UserInfoManager.isCurrentUin(10001L))
        assertEquals(key, UserInfoManager.userInfo.loginKey)

        UserInfoManager.logout()
        // Logout is done once the server has dropped the user for that key and the observers have
        // heard event 2.
        TestBackend.await { server.data.userOf(10001L, key) == null && events.contains(2) }
        // The logout request is the last message with code 1103, and it names the signed-in
        // account.
        val request = server.received.last { it.code == 1103 }.message as UserRequest
        assertEquals("player1", request.userName)
        assertFalse(UserInfoManager.userInfo.isLoggedIn)
        // Loading again after logout still gives a logged-out user, so the saved session was
        // wiped.
        UserInfoManager.loadUserInfo()
        assertFalse(UserInfoManager.userInfo.isLoggedIn)
    }

    /** A10: the profile is fetched, saved and announced; logged out the server refuses and the listener hears it. */
    @Test
    fun profileRefreshSavesTheProfile() {
        var failed = false
        // Still logged out here, so the server refuses and only onFailure runs.
        UserInfoManager.updateUserInfo(object : UserInfoManager.UserInfoListener {
            override fun onFailure() { failed = true }
            override fun onSuccess() {}
        })
        TestBackend.await { failed }

        login()
        var done = false
        UserInfoManager.updateUserInfo(object : UserInfoManager.UserInfoListener {
            override fun onFailure() {}
            override fun onSuccess() { done = true }
        })
        // Success also raises event 3 to the observers.
        TestBackend.await { done && events.contains(3) }
        val user = UserInfoManager.userInfo
        assertEquals("Player One", user.nickName)
        assertEquals("13800000001", user.phoneNum)
        assertEquals(2, user.realNameStatus)
        assertEquals(server.baseUrl + "/head/10001.png", user.headImgUrl)
        // Loading after a reset restores realName, which shows the refreshed profile was saved.
        UserInfoManager.resetUserInfo()
        UserInfoManager.loadUserInfo()
        assertEquals("Li Lei", UserInfoManager.userInfo.realName)
    }

    /** A11: hiding the community page is stored on the server and locally; a login picks it up; logged out asks to sign in. */
    @Test
    fun communityPageVisibility() {
        home()
        login()
        val result = Recorder()
        // The Recorder shows when the server answered; ok being set means success.
        UserInfoManager.setCommunityHidden(true, result)
        TestBackend.await { result.ok != null }
        assertTrue(server.data.users[0].communityHidden)
        assertTrue(UserInfoManager.userInfo.isHideMyCommunity)
        assertEquals("Your community page is now hidden", ShadowToast.getTextOfLatestToast())

        // A new login reads the hidden flag back from the server, which the wait checks.
        UserInfoManager.resetUserInfo()
        login()
        TestBackend.await { UserInfoManager.userInfo.isHideMyCommunity }

        UserInfoManager.resetUserInfo()
        val refused = Recorder()
        UserInfoManager.setCommunityHidden(false, refused)
        // Logged out, a dialog asks the user to sign in instead of sending the change. The
        // callback gets no failure, and the server keeps the flag true.
        TestBackend.await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertNull(refused.failed)
        assertTrue(server.data.users[0].communityHidden)
        // Restores the shared server user so later tests start with the page shown.
        server.data.users[0].communityHidden = false
    }

    /** A13: phone bind and real-name pages open as the engine routes them; their listeners get the result once. */
    @Test
    fun phoneBindAndRealNameRouting() {
        val activity = home()
        var bound: Int? = null
        UserCenterEngine.getInstance().startPhoneBind(activity, object : LoginCallback {
            override fun onResult(code: Int) { bound = code }
        })
        val bind = shadowOf(activity).nextStartedActivity
        assertEquals(GPPhoneBindActivity::class.java.name, bind.component!!.className)
        // The bind page gets type 1.
        assertEquals(1, bind.getIntExtra("type", 0))
        // Two results are sent, but the listener keeps the first, 0, so it is told only once.
        UserCenterEngine.getInstance().notifyLoginResult(0)
        UserCenterEngine.getInstance().notifyLoginResult(1)
        assertEquals(0, bound)

        val codes = ArrayList<Int>()
        UserCenterEngine.getInstance().startVerify(object : RealNameCallback {
            override fun onResult(code: Int) { codes.add(code) }
        })
        // The real-name page starts from the application context, so the app shadow's queue is
        // checked.
        assertEquals(VerifiedActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        UserCenterEngine.getInstance().notifyRealName(0)
        // As with binding, only the first real-name result, 0, reaches the callback.
        UserCenterEngine.getInstance().notifyRealName(2)
        assertEquals(listOf(0), codes)

        // With realNameStatus 2, the engine opens the result page instead of the verify page.
        UserInfoManager.userInfo.realNameStatus = 2
        UserCenterEngine.getInstance().startVerify(null)
        assertEquals(VerifiedResultActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A14: a sign-in is announced and fetches the user's base info, which is saved; observers hear it until they leave. */
    @Test
    fun userStateObserversHearTheBaseInfo() {
        login()
        // A sign-in raises event 1 and the fetched base info raises 3. The vip level, balance and
        // gift url checked next come from that info.
        TestBackend.await { events.contains(1) && events.contains(3) }
        val user = UserInfoManager.userInfo
        assertEquals(3, user.vipLevel)
        assertEquals(12.5f, user.balance)
        assertEquals(server.baseUrl + "/gift/10001", user.myGiftUrl)

        // After the removal and clear, events must stay empty while the other observer still hears
        // event 3 from fetchUserInfo.
        UserCenterEngine.getInstance().removeObserver(observer)
        events.clear()
        val stillThere = ArrayList<Int>()
        val other = object : UserStateObserver {
            override fun onStateChanged(event: Int) { stillThere.add(event) }
        }
        UserCenterEngine.getInstance().addObserver(other)
        UserCenterEngine.getInstance().fetchUserInfo()
        TestBackend.await { stillThere.contains(3) }
        UserCenterEngine.getInstance().removeObserver(other)
        assertTrue(events.isEmpty())
    }

    /**
     * Keeps the last success or failure response, so a test can wait on either. Progress is
     * ignored.
     */
    class Recorder : ChatDataCallback {
        var ok: ResponseWrapper? = null
        var failed: ResponseWrapper? = null
        override fun onSuccess(result: ResponseWrapper) { ok = result }
        override fun onFail(result: ResponseWrapper?) { failed = result }
        override fun onProgress(progress: Int, total: Int) {}
    }
}
