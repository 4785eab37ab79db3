/*
 * Checks ChatService's fetches from the test backend and AnnounceManager's per-group store of read
 * ids. Every answer goes through one shared ChatListCallback that turns it into a string in
 * results, so list replies and errors compare as plain text. The fetch test waits for four answers
 * and compares them as a set, because their order is not fixed. The error test expects both errors
 * to be recorded as soon as its calls return. The store test chains saves, deletes and queries on
 * one group and expects the five query answers back in call order.
 */
package app.chat

import app.chat.announce.AnnounceManager
import app.chat.net.UrlConfig
import backend.TestBackend
import chat.callback.ChatListCallback
import chat.model.ChatItem
import chat.service.ChatService
import com.shengxin.sxgame.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import proto.net.ResponseWrapper

/** C5 a group's announcements, rules and items from the backend; B20 the read-state store (Room). */
@RunWith(RobolectricTestRunner::class)
class ChatStoreTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val results = ArrayList<String>()
    private val callback = object : ChatListCallback {
        override fun onListLoaded(items: ArrayList<ChatItem>) {
            // Each list becomes id:title:subtitle items joined by a bar, so two items read
            // 11:版本更新:群主|12:群规:群主, and an empty list becomes the empty string.
            results += items.joinToString("|") { "${it.id}:${it.title}:${it.subtitle}" }
        }

        // Errors are recorded as the word error, the code and the message, for example error 3
        // followed by the chat_no_net text.
        override fun onError(code: Int, msg: String) {
            results += "error $code $msg"
        }
    }

    @Test
    fun announcementsRulesAndItemsComeFromTheGroupsData() {
        val service = ChatService()
        // All four requests are sent before the wait; each answer adds exactly one string, so
        // results.size counts the answers.
        service.fetchByType(111, 7001, callback)
        service.fetchByType(333, 7001, callback)
        service.fetchItems(7001, callback)
        service.fetchItems(9999, callback)
        TestBackend.await { results.size == 4 }
        // One expected string is empty, which is the form an empty list takes.
        assertEquals(setOf("11:版本更新:群主|12:群规:群主", "0:禁止广告:", "501:新手礼包:剩余 20", ""), results.toSet())
    }

    @Test
    fun unsentRequestsAndEmptyRepliesAreAnsweredWithAnError() {
        // The expected error text is read from the app's resources, so the assertion follows
        // whatever chat_no_net holds.
        val noNet = RuntimeEnvironment.getApplication().getString(R.string.chat_no_net)
        val url = UrlConfig.chatUrl
        // With chatUrl cleared, fetchRules cannot send; the finally block restores the URL so
        // later tests still reach the backend, even if the call throws.
        UrlConfig.chatUrl = null
        try {
            ChatService().fetchRules(7001, callback)
        } finally {
            UrlConfig.chatUrl = url
        }
        // Hands the rule listener a reply with code 0 and no data directly, with no network round
        // trip, to get the empty-reply error.
        ChatService.RuleListener(callback).onSuccess(ResponseWrapper(0, null))
        // Both errors carry the no-network text: code 3 is the unsent request and code 4 the empty
        // reply. The check runs with no wait, so both must already be reported when their calls
        // return.
        assertEquals(listOf("error 3 $noNet", "error 4 $noNet"), results)
    }

    @Test
    fun readIdsAreKeptPerGroupAndPrunedByWhatTheServerNoLongerLists() {
        val store = AnnounceManager.getInstance()
        val read = ArrayList<List<Int>?>()
        val collect = object : AnnounceManager.ResultCallback {
            override fun onResult(models: List<Int>?) {
                read += models
            }
        }
        // Group 7001 starts with ids 1, 2 and 3, and group 7002 with 9; deleting 2 from 7001
        // leaves 1 and 3 for the first query.
        store.saveAnnounceIds(7001, listOf(1, 2, 3))
        store.saveAnnounceIds(7002, listOf(9))
        store.deleteAnnounceInfos(listOf(2), 7001)
        store.getAnnounceIdsAsync(7001, collect)
        // A banner click on id 5 for 7001 is stored apart from the announcement ids;
        // saveBannerClickInfos is then given the list the server still holds for that group.
        store.insertBannerClickAsync(7001, 5)
        store.fetchAnnounceIds(7001, collect)
        store.saveBannerClickInfos(listOf(5), 7001)
        store.getBannerClickIdsAsync(7001, collect)
        // Deleting 7001's announcement ids leaves 7002's untouched, so the last two queries give
        // an empty list and then 9.
        store.deleteAnnounceIdsAsync(7001)
        store.getAnnounceIdsAsync(7001, collect)
        store.getAnnounceIdsAsync(7002, collect)
        // Five answers are expected, one for each call that is given collect; the ordered
        // comparison needs the store to answer in the order the calls were made.
        TestBackend.await { read.size == 5 }
        assertEquals(listOf(listOf(1, 3), listOf(5), emptyList(), emptyList(), listOf(9)), read)
    }
}
