/*
 * Sends a text search and a paged search through QuerySender to the TestBackend, which is started
 * once for the class, and records each answer in its own Recorder. Both requests are sent before
 * the test waits, so they are in flight together until both recorders have succeeded. The test
 * then expects the text search to list both matching games by name. It expects the page of size 1
 * to report a count of 2 while holding one game, and the backend to have received a type 3 request
 * carrying the text.
 */
package app.network.query

import app.init2.InitRequestsTest.Recorder
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proto.GameListResponse
import protocol.ServerRequest

@RunWith(RobolectricTestRunner::class)
class QuerySenderTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    /** A24: a text query finds the games by name; a paged query gets one page and the total. */
    @Test
    fun queriesReachTheSearchAndComeBackAsGameLists() {
        val byText = Recorder()
        val paged = Recorder()
        assertTrue(QuerySender.sendTextRequest("star", byText))
        assertTrue(QuerySender.sendParamRequest(1, 1, "star", paged))
        // This waits for both answers, because either one can arrive first.
        TestBackend.await { byText.succeeded != null && paged.succeeded != null }

        val found = (byText.succeeded!!.data as GameListResponse).gameList
        assertEquals(listOf("Star Knights", "Star Farm"), found.gamesList.map { it.appName })
        val page = (paged.succeeded!!.data as GameListResponse).gameList
        assertEquals(2, page.count)
        assertEquals(listOf("com.example.starfarm"), page.gamesList.map { it.packageName })
        // receivedOf(1521) lists what the backend got under that id, and each entry is cast to
        // ServerRequest to read its type and text.
        val sent = TestBackend.server.receivedOf(1521).map { it as ServerRequest }
        assertTrue(sent.any { it.requestType == 3 && it.stringMessage.text == "star" })
    }
}
