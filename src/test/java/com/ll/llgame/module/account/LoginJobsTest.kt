/*
 * Drives the sign-in screens, the password change and the real-name form against the test backend,
 * checking toasts, started activities and the state in UserInfoManager and on the server. Every
 * test starts signed out with no saved login file. Gated flows go through gate, which calls
 * UserCenterEngine.login, lets the LoginEmptyActivity it starts finish and opens the phone page
 * that activity starts next. Tests that need a signed-in user call signIn first. Server data such
 * as SMS codes, users and passwords is read straight from TestBackend.server.data, and one test
 * puts back the fields it changed there.
 */
package com.ll.llgame.module.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.channel.BackendSetting
import app.channel.UrlConfig
import app.init.InitManager
import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.usercenter.callback.RealNameCallback
import app.usercenter.callback.ResultCallback
import app.usercenter.callback.UserCenterEngine
import backend.TestBackend
import com.ll.llgame.ScreenText
import com.ll.llgame.module.account.view.activity.LoginEmptyActivity
import com.ll.llgame.module.account.view.activity.PhoneVerifyCodeLoginActivity
import com.ll.llgame.module.account.view.activity.ResetPassWordActivity
import com.ll.llgame.module.account.view.activity.VerifiedActivity
import com.ll.llgame.module.account.view.activity.VerifiedResultActivity
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.view.widget.GPGameInputView
import com.shengxin.sxgame.R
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Phone sign-in, the login gate, agreement links, password change and real-name certification. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * The backend is started once for the class, before any test, and all tests share the server
     * and the data it holds.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    /**
     * This is the same server object for every test, so its users and SMS codes carry over from
     * one test to the next.
     */
    private val server = TestBackend.server
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun loggedOut() {
        // Clearing both the in-memory user and the saved login file means no earlier test's
        // session is still there or can be read back at start.
        UserInfoManager.resetUserInfo()
        UserInfoManager.deleteLoginFile()
    }

    /**
     * Runs everything queued on the main looper, so clicks, toasts and started activities are
     * settled before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        // Fails right away if the intent leads to another activity than the one the caller expects
        // to open.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Sets the text of a GPGameInputView found by id; the id has to point at that view type.
     */
    private fun Activity.input(id: Int, text: String) = findViewById<GPGameInputView>(id).setText(text)

    /**
     * Each tap idles the main looper, so work the click posts has already run when the next line
     * reads toasts or started activities.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Gives null when no toast has been shown.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The login page as a login-gated action opens it: the gate, then the phone page. */
    private fun gate(callback: ResultCallback): PhoneVerifyCodeLoginActivity {
        // The login call starts LoginEmptyActivity from the application, which is why the next
        // started activity is read from the app and not from an activity.
        UserCenterEngine.getInstance().login(app, callback)
        val empty = open(LoginEmptyActivity::class.java, shadowOf(app).nextStartedActivity)
        // LoginEmptyActivity finishes as soon as it has started the phone page, so the phone page
        // is read from its started intents.
        assertTrue(empty.isFinishing)
        return open(PhoneVerifyCodeLoginActivity::class.java, shadowOf(empty).nextStartedActivity)
    }

    /** Types [phone], ticks the agreement, asks for a code and waits for the phone to receive it. */
    private fun PhoneVerifyCodeLoginActivity.askCode(phone: String): String {
        input(R.id.phone_verify_code_login_phone, phone)
        // The agreement is tapped only when it is not already selected, so a page where it is
        // ticked is not touched here.
        if (!findViewById<View>(R.id.phone_verify_code_login_protocol_agree).isSelected) {
            tap(R.id.phone_verify_code_login_protocol_agree)
        }
        // The button on the right of the code field asks for the code; a running countdown shows
        // that the request was answered.
        binding.phoneVerifyCodeLoginVerifyCode.rightTextView.performClick()
        TestBackend.await { isCountdownRunning() }
        // The code is read from the server's record for this number, and the !! fails if none was
        // stored.
        return server.data.smsCodes[phone]!!
    }

    private fun signIn(userName: String) {
        // TestBackend.signIn sets up the session, and updateUserInfo then fetches the user's info;
        // the test waits until the success callback has set done.
        TestBackend.signIn(userName)
        var done = false
        UserInfoManager.updateUserInfo(object : UserInfoManager.UserInfoListener {
            // A failure leaves done false, so the await below never ends through success.
            override fun onFailure() {}
            override fun onSuccess() { done = true }
        })
        TestBackend.await { done }
    }

    /** A login-gated action: the phone page opens, a new number signs in (registered) and the action goes on. */
    @Test
    fun gatedActionContinuesAfterPhoneSignIn() {
        // Stays null until the gated action's callback runs, so the await can tell when the result
        // has arrived.
        var finished: Int? = null
        val page = gate(ResultCallback { finished = it })
        val code = page.askCode("13900000009")
        // Right after the code is sent, the countdown starts at 60 seconds.
        assertEquals("Resend in 60s", page.binding.phoneVerifyCodeLoginVerifyCode.rightTextView.text.toString())
        page.input(R.id.phone_verify_code_login_verify_code, code)
        page.tap(R.id.phone_verify_code_login_btn)
        // Both the callback and the finishing page are awaited, since they can arrive in either
        // order.
        TestBackend.await { finished != null && page.isFinishing }

        // A successful sign-in hands 0 to the waiting action.
        assertEquals(0, finished)
        assertEquals("Signed in", toast())
        // The number had no account before the test, so the user with this phone is the one
        // created by this sign-in.
        val user = server.data.users.first { it.phone == "13900000009" }
        assertTrue(UserInfoManager.isCurrentUin(user.uin))
        assertEquals(user.userName, UserInfoManager.userInfo.userName)
        // the sign-in fetches the user's base info
        TestBackend.await { UserInfoManager.userInfo.myGiftUrl.endsWith("/gift/${user.uin}") }
        // On leaving, the phone page starts LoginEmptyActivity again with LOGIN_RESULT set to 1,
        // and that activity finishes at once.
        val back = shadowOf(page).nextStartedActivity
        assertEquals(1, back.getIntExtra("LOGIN_RESULT", 0))
        assertTrue(open(LoginEmptyActivity::class.java, back).isFinishing)
        // the page offers the number again next time
        assertEquals("13900000009", gate(ResultCallback {}).binding.phoneVerifyCodeLoginPhone.text)
        // the production addresses of sign-in and payment use TLS
        UrlConfig.initUrlLL()
        // Checks the sign-in and payment addresses that initUrlLL has just set.
        assertTrue(listOf(UrlConfig.userAccountUrl, UrlConfig.paycenterUrl, UrlConfig.payInfoUrl).all { it!!.startsWith("https://") })
        // BackendSetting is applied again after initUrlLL has changed UrlConfig, so later code
        // does not keep the addresses initUrlLL set.
        BackendSetting.apply()
    }

    /** Refusals: unticked agreement, empty phone or code, wrong code; leaving tells the waiting action. */
    @Test
    fun emptyPhoneAndWrongCodeAreRefused() {
        var finished: Int? = null
        val page = gate(ResultCallback { finished = it })
        // Asking for a code before the agreement is ticked gives the agreement toast and sends
        // nothing.
        page.binding.phoneVerifyCodeLoginVerifyCode.rightTextView.performClick()
        assertEquals("请查阅并确认《用户协议》和《隐私政策》", toast())
        page.tap(R.id.phone_verify_code_login_btn)
        assertEquals("Enter your phone number", toast())

        val code = page.askCode("13800000002")
        page.tap(R.id.phone_verify_code_login_btn)
        assertEquals("Enter the SMS code", toast())
        // Picks a code other than the real one: if the server's code is "000000" the field gets
        // "111111", and any other code gets "000000".
        page.input(R.id.phone_verify_code_login_verify_code, if (code == "000000") "111111" else "000000")
        page.tap(R.id.phone_verify_code_login_btn)
        // The wrong-code answer comes from the server, so the toast is awaited and not read at
        // once.
        TestBackend.await { toast() == "Wrong SMS code" }
        assertFalse(UserInfoManager.userInfo.isLoggedIn)
        assertFalse(page.isFinishing)

        // back while the code may still come asks first
        page.onBackPressed()
        // The dialog's positive button confirms leaving the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(page.isFinishing)
        open(LoginEmptyActivity::class.java, shadowOf(page).nextStartedActivity)
        // Leaving without signing in hands 2 to the waiting action.
        assertEquals(2, finished)
    }

    /** The agreement and privacy links open their web pages. */
    @Test
    fun agreementLinksOpenTheirPages() {
        val page = gate(ResultCallback {})
        val text = page.binding.phoneVerifyCodeLoginProtocolText
        // The protocol text holds the links as ClickableSpans; the test uses index 0 as the
        // agreement and index 1 as the privacy policy.
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // Clicking the privacy link starts the web page from the login page, while the agreement
        // link below is read from the application's started intents.
        links[1].onClick(text)
        val privacy = shadowOf(page).nextStartedActivity
        assertEquals(UrlConfig.concealUrl, privacy.getStringExtra("webview_url"))
        assertEquals("Privacy policy", privacy.getStringExtra("webview_title"))
        links[0].onClick(text)
        assertEquals(UrlConfig.agreementUrl, shadowOf(app).nextStartedActivity.getStringExtra("webview_url"))
    }

    /** The bottom bar's other ways to sign in, as the server's start-up config (modules 0 and 1) allows them. */
    @Test
    fun otherLoginModesFromTheBottomBar() {
        // Sets the start-up config that controls which other sign-in entries the bottom bar shows,
        // so the page built next shows them.
        InitManager.bannerConfig = server.data.initData(server.baseUrl).bannerConfig
        val page = gate(ResultCallback {})
        val texts = ScreenText.of(page)
        assertTrue(texts.contains("One-tap sign-in"))
        assertFalse(texts.contains("Password sign-in") || texts.contains("Register"))
        // Tapping the carrier entry finishes the page and starts the login flow over at
        // LoginEmptyActivity.
        page.tap(R.id.channel_login_entry)
        // no carrier sign-in here: the login flow starts over
        assertEquals(LoginEmptyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    /** A signed-in user with a phone changes the password with an SMS code. */
    @Test
    fun resetPasswordWithSmsCode() {
        signIn("player1")
        val home = Robolectric.buildActivity(LLMainActivity::class.java).setup().get()
        ViewJumpManager.openResetPassword(home)
        val page = open(ResetPassWordActivity::class.java, shadowOf(home).nextStartedActivity)
        // The phone number on the page is masked apart from its first three and last four digits.
        assertEquals("Phone: 138****0001", page.findViewById<TextView>(R.id.reset_password_phone).text.toString())
        page.binding.resetPasswordSmsCode.rightTextView.performClick()
        TestBackend.await { server.data.smsCodes["13800000001"] != null }
        // Waiting for the countdown lets the "Code sent" toast land before the toasts checked
        // below, so it cannot replace them.
        TestBackend.await { page.isCountdownRunning() } // the code's answer (its "Code sent" toast) lands before the toasts read below
        page.input(R.id.reset_password_sms_code, server.data.smsCodes["13800000001"]!!)
        page.input(R.id.reset_password_new, "newpass1")
        // A confirmation that differs from the new password is refused on the page before anything
        // is sent.
        page.input(R.id.reset_password_confirm, "newpass2")
        page.tap(R.id.reset_password_submit)
        assertEquals("The two passwords differ", toast())
        page.input(R.id.reset_password_confirm, "newpass1")
        page.tap(R.id.reset_password_submit)
        TestBackend.await { page.isFinishing }
        assertEquals("Password changed", toast())
        // The server record now holds the new password.
        assertEquals("newpass1", server.data.users[0].password)
    }

    /** Real-name form: empty name refused, a bad id refused by the server, a good one certifies; the result page shows it. */
    @Test
    fun realNameFormAndItsResult() {
        signIn("player2")
        val codes = ArrayList<Int>()
        val listener = object : RealNameCallback {
            override fun onResult(code: Int) { codes.add(code) }
        }
        // withLoginCallback opens the real-name form while the user is not yet certified, and the
        // listener gets each submit result.
        ViewJumpManager.withLoginCallback(listener)
        val form = open(VerifiedActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("提交", form.findViewById<TextView>(R.id.activity_name_certify_submit).text.toString())
        form.input(R.id.activity_name_certify_input_id_num, "11010119950505123X")
        form.tap(R.id.activity_name_certify_submit)
        // With the name empty, the form is refused with a toast; no code reaches the listener, so
        // codes is still empty below.
        assertEquals("Enter your real name", toast())

        form.input(R.id.activity_name_certify_input_real_name, "Han Meimei")
        form.input(R.id.activity_name_certify_input_id_num, "1234")
        form.tap(R.id.activity_name_certify_submit)
        TestBackend.await { toast() == "Invalid ID number" }
        // The server's refusal of the id hands 2 to the listener.
        assertEquals(listOf(2), codes)

        ViewJumpManager.withLoginCallback(listener)
        val again = open(VerifiedActivity::class.java, shadowOf(app).nextStartedActivity)
        again.input(R.id.activity_name_certify_input_real_name, "Han Meimei")
        again.input(R.id.activity_name_certify_input_id_num, "11010119950505123X")
        again.tap(R.id.activity_name_certify_submit)
        TestBackend.await { codes.size == 2 }
        // The accepted certification hands 0 and closes the form.
        assertEquals(listOf(2, 0), codes)
        assertTrue(again.isFinishing)
        // The user's real-name status becomes 2 once certified.
        assertEquals(2, UserInfoManager.userInfo.realNameStatus)

        // Once the user is certified, the same call opens the result page instead of the form.
        ViewJumpManager.withLoginCallback(null)
        val result = open(VerifiedResultActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("Han Meimei", result.findViewById<TextView>(R.id.activity_name_certify_result_real_name).text.toString())
        assertEquals("11010119950505123X", result.findViewById<TextView>(R.id.activity_name_certify_result_id_num).text.toString())
        // Clears the real name and id stored on this server user, so the shared server data does
        // not keep them for other tests.
        server.data.users[1].realName = ""
        server.data.users[1].realId = ""
    }
}
