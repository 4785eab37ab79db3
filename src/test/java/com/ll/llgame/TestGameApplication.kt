package com.ll.llgame

import app.init.UserInfoManager
import backend.TestBackend
import org.robolectric.TestLifecycleApplication
import proto.net.NetworkClient
import java.lang.reflect.Method
import java.util.concurrent.ThreadPoolExecutor

/**
 * The app as Robolectric starts it for each test (it picks "Test" + the manifest's application).
 * An answer from the backend that arrives after a test has ended runs in the next test's start,
 * before its application exists, so none is left on its way: each test starts signed out, as a
 * new process does (signed in, the app asks for the user's base info at start), and at its end
 * the requests it sent are answered.
 */
open class TestGameApplication : GameApplication(), TestLifecycleApplication {
    override fun onCreate() {
        UserInfoManager.resetUserInfo()
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        val requests = NetworkClient::class.java.getDeclaredField("executor")
                .apply { isAccessible = true }.get(NetworkClient.getInstance()) as ThreadPoolExecutor
        TestBackend.await { requests.activeCount == 0 }
    }
}
