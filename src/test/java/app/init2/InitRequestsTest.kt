/*
 * Checks start-up and data requests against the shared test backend. Start-up config must land in
 * InitManager, each ping must reach its path with its payload, a missing network must stop sends,
 * and a server refusal must reach the callback's failure. The backend records every request it
 * receives. Because the app's own start-up requests arrive alongside the test's, the tests clear
 * or filter server.received and wait with TestBackend.await.
 */
package app.init2

import android.content.Context
import android.net.ConnectivityManager
import app.account.core.request.AccountRequest
import app.init.InitManager
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import proto.CommunityDataProto
import proto.GameDataProto
import proto.ListDataProto
import proto.V5DataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

@RunWith(RobolectricTestRunner::class)
class InitRequestsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val server = TestBackend.server

    /** A2: the app's start-up asks for its config; the answers land in InitManager. */
    @Test
    fun startUpConfigFromTheServerFillsInitManager() {
        // These fields are nulled first, so the await can only pass once the start-up answers fill
        // them in again.
        InitManager.serviceUrl = null
        InitManager.floatViews = null
        InitManager.eventListeners = null
        TestBackend.await { InitManager.serviceUrl != null && InitManager.floatViews != null && InitManager.eventListeners != null }

        assertEquals(server.baseUrl + "/ll_help/service", InitManager.serviceUrl)
        assertEquals("Customer service", InitManager.adSettings!!.serviceTitle)
        assertEquals("Spring Festival", InitManager.adUnit!!.title)
        assertEquals(listOf(0, 1), InitManager.bannerConfig!!.moduleList)
        assertTrue(InitManager.adEnabled)
        assertEquals("star", InitManager.feedAdConfig!!.keyword)
        assertEquals("Events", InitManager.floatViews!!.single().title)
        assertEquals("/h5/gift", InitManager.pendingFloatAds!!.single().url)
        assertEquals(2, InitManager.unusedPlatform)
        assertEquals("home banner", InitManager.eventListeners!!.single().name)
        // Both page requests must have gone out under request code 1600.
        val paths = server.received.filter { it.code == 1600 }.map { it.path }
        assertTrue(paths.containsAll(listOf("/llv5_game_page", "/ll_ad_collection")))
    }

    /** A3: stats and config pings reach the server with what they carry, each on its own path. */
    @Test
    fun statsAndConfigPingsReachTheServer() {
        // Cleared so only requests from here on are counted, though start-up requests may still
        // arrive afterwards.
        server.received.clear()
        // Each sender returns true once its request is sent. The replies are not awaited here.
        assertTrue(DataRequests.sendStatsEvent(7, 1000L, 3, 2, Recorder()))
        assertTrue(DataRequests.sendUsageSummary(4, 9, 2000L, null))
        assertTrue(DataRequests.sendDeviceInfo(3000L, 5, 1, null))
        assertTrue(DataRequests.sendBatteryStatus(600L))
        assertTrue(DataRequests.requestBannerConfig(null))
        // the app's start-up sends its own requests too: wait for these ones
        TestBackend.await {
            // The await names every request kind read below. Data types 33 and 39 under code 1501
            // are the stats event and the battery status, as the lookups below show.
            server.receivedOf(1501).map { (it as ListDataProto).dataType }.containsAll(listOf(33, 39)) && server.receivedOf(1601).isNotEmpty() &&
                    server.receivedOf(1507).isNotEmpty() && server.receivedOf(1600).any { (it as V5DataProto).dataType == 17 }
        }

        val stats = server.receivedOf(1501).map { it as ListDataProto }
        assertEquals(7, stats.first { it.dataType == 33 }.statsEventInfo.eventType)
        assertEquals(600L, stats.first { it.dataType == 39 }.batteryStatusInfo.duration)
        assertEquals(9, (server.receivedOf(1601).single() as CommunityDataProto).usageSummaryInfo.value)
        assertEquals(3000L, (server.receivedOf(1507).single() as GameDataProto).deviceInfo.ts)
        assertTrue(server.received.map { it.path }.containsAll(
                listOf("/ll_ai_recommend", "/ll_game_community_post", "/ll_game_list_v3", "/ll_game_list_detail", "/llv5_game_page")))
    }

    /** Without a network nothing is sent and the sender says so. */
    @Test
    fun withoutNetworkNothingIsSent() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is how ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        server.received.clear()
        // With no network, both senders return false instead of sending.
        assertFalse(DataRequests.sendStatsEvent(7, value = 1, category = 1, callback = Recorder()))
        assertFalse(InitRequests.requestStartupConfig(null))
        // The short sleep gives any request that was sent anyway time to arrive before the test
        // asserts that none did.
        Thread.sleep(100)
        assertTrue(server.receivedOf(1501).isEmpty())
    }

    /** A request the server refuses (no session) reaches the callback's failure with its code. */
    @Test
    fun refusedRequestFailsWithTheServersCode() {
        val recorder = Recorder()
        // The request is sent, so check returns true, but the server refuses it. The failure must
        // carry code 1001 and onSuccess must never run.
        assertTrue(AccountRequest.requestUserInfo(recorder))
        TestBackend.await { recorder.failed != null }
        assertEquals(1001, recorder.failed!!.errorCode)
        assertEquals(null, recorder.succeeded)
    }

    /**
     * Keeps the last success and the last failure for tests to poll. Progress reports are ignored.
     */
    class Recorder : ChatDataCallback {
        var succeeded: ResponseWrapper? = null
        var failed: ResponseWrapper? = null
        override fun onSuccess(result: ResponseWrapper) { succeeded = result }
        override fun onFail(result: ResponseWrapper) { failed = result }
        override fun onProgress(progress: Int, total: Int) {}
    }
}
