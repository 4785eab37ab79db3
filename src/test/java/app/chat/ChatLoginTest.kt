/*
 * Tests how LoginManager moves through its login states, which a listener records in states. Each
 * test starts signed out, with user info reset and a fresh listener, and the test backend is
 * started once for the class. With account listeners registered, a sign-in at the backend must end
 * with the IM account yx10001 logged in and the backend's token for it saved in ChatPrefs. A
 * login2 call with no app login must end refused and leave the login free to retry.
 */
package app.chat

import app.chat.api.ChatStatusListener
import app.chat.login.LoginManager
import app.chat.net.UrlConfig
import app.chat.prefs.ChatPrefs
import app.init.InitManager
import app.init.UserInfoManager
import backend.ChatHandlers
import backend.TestBackend
import com.netease.nimlib.sdk.NIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** B1/B3: the chat started by the app, and its IM login after the app's own login. */
@RunWith(RobolectricTestRunner::class)
class ChatLoginTest {
    /**
     * Starts the shared backend once, before any test of the class, so every test's requests have
     * a server to reach.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val server = TestBackend.server
    /**
     * Every state the listener reports, in arrival order; each test instance gets its own list, so
     * the assertions see only that test's states.
     */
    private val states = ArrayList<Int>()

    @Before
    fun signedOut() {
        // Resetting user info and then logging out puts each test at the same signed-out start,
        // whatever the previous test left behind.
        UserInfoManager.resetUserInfo()
        LoginManager.getInstance().logout()
        LoginManager.getInstance().addListener(object : ChatStatusListener {
            override fun onStateChanged(state: Int) {
                states += state
            }
        })
    }

    @Test
    fun appLoginLogsTheChatInToImWithTheIssuedToken() {
        // GameApplication started the chat: its URLs lead to the backend stand-in
        assertTrue(UrlConfig.chatInitUrl!!.startsWith(server.baseUrl))
        // Registering the account listeners before the sign-in lets the backend sign-in start the
        // IM login by itself; this test never calls login2.
        InitManager.registerAccountListeners()
        TestBackend.signIn("player1")
        // Waits for state 1, which the next assertion expects to close the run after a single 2.
        TestBackend.await { states.lastOrNull() == 1 }
        assertEquals(listOf(2, 1), states)
        assertEquals("yx10001", NIMClient.getCurrentAccount())
        // The token saved under login_token must be the one the backend issued for yx10001.
        assertEquals(ChatHandlers.tokens["yx10001"], ChatPrefs.getString("login_token", null))
        assertFalse(LoginManager.getInstance().isLoggingIn())
    }

    @Test
    fun signedOutTheTokenIsRefusedAndTheLoginCanBeRetried() {
        LoginManager.getInstance().login2()
        // isLoggingIn is already true when login2 returns, before any answer has come back.
        assertTrue(LoginManager.getInstance().isLoggingIn())
        TestBackend.await { states.lastOrNull() == 0 }
        assertEquals(listOf(2, 0), states)
        // After the refusal the account is the empty string and isLoggingIn is false again, so
        // login2 can be called once more.
        assertEquals("", LoginManager.getInstance().getAccount())
        assertFalse(LoginManager.getInstance().isLoggingIn())
    }
}
