package backend

import android.os.Looper
import app.channel.BackendSetting
import app.init.NetworkState
import app.init.UserInfoManager
import common.util.AppContext
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in once per JVM and points UrlConfig at it (call from @BeforeClass, so
 * the app's own start-up requests reach it too).
 */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer().start().also {
            System.setProperty(BackendSetting.PROPERTY, it.baseUrl)
            BackendSetting.apply()
        }
    }

    fun start(): BackendServer = server

    /** Runs the main looper (where the answers arrive) until [done] holds; fails after 5 s. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "no answer from the backend within 5 s" }
            Thread.sleep(10)
        }
    }

    /**
     * Signs [userName] in as a login does and lets the base info that the sign-in asks for arrive:
     * an answer still on its way when a test ends would land in the next test's start.
     */
    fun signIn(userName: String) {
        val info = UserInfoManager.getUserInfo().apply { myGiftUrl = "" }
        UserInfoManager.onLoginSuccess(server.data.login(userName), userName)
        // offline the sign-in sends nothing
        if (NetworkState.queryNetworkType(AppContext.getContext()) != 1) await { info.myGiftUrl.isNotEmpty() }
    }
}
