/*
 * Checks the lists on a user's community page, content hidden by another user, a favourite
 * question's new-answer mark, a saved post showing in an open list, and the signed-in user's own
 * questions and answers. Pages are opened through ViewJumpManager and read through the Screens
 * helpers, and what each tab shows is compared with the server's community data from
 * CommunityHandlers. Tabs are chosen by index into listTypes, which pairs each tab with the server
 * list type it shows. Tests that change server state, such as the hidden flag or the answers seen,
 * either put it back or check the changed state as the server now holds it.
 */
package com.ll.llgame.module.community

import android.view.View
import app.init.ViewJumpManager
import app.stat.events.ReportEvents
import backend.CommunityHandlers
import backend.TestBackend
import com.ll.llgame.module.community.view.activity.CommunityMainPageActivity
import com.ll.llgame.module.message.view.activity.MyQuestionAndAnswerActivity
import com.ll.llgame.module.search.view.activity.SearchMainActivity
import com.ll.llgame.view.activity.SimpleWebViewActivity
import com.shengxin.sxgame.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shared.platform.statistics.report.ReportManager

/** F7–F9: a user's published and favourite lists on their community page, hidden content, a favourite Q&A. */
@RunWith(RobolectricTestRunner::class)
class CommunityListsTest {
    /**
     * The backend starts once for the class; every test here talks to the same server data.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    /**
     * The shared backend server; CommunityHandlers.dataOf reads its community content.
     */
    private val server = TestBackend.server
    /** The page's tabs in order and the server's list each shows. */
    private val listTypes = listOf(11, 12, 13, 14, 1, 2, 3, 4)

    /**
     * Opens the page through ViewJumpManager and returns the CommunityMainPageActivity that this
     * started.
     */
    private fun openPage(uin: Long, self: Boolean): CommunityMainPageActivity {
        ViewJumpManager.openCommunityPage(uin, self, "test")
        return Screens.opened(CommunityMainPageActivity::class.java)
    }

    /**
     * Taps the tab whose title is the string resource at position index in the page's tab list, so
     * index counts tabs in the order listTypes uses.
     */
    private fun showTab(page: CommunityMainPageActivity, index: Int) =
        Screens.tap(page, page.getString(page.tabs.pages[index].first))

    @Test
    fun eachListOfTheUsersOwnPageShowsTheirContent() {
        Screens.login("player1")
        val page = openPage(0, true)
        val content = CommunityHandlers.dataOf(server)
        listTypes.forEachIndexed { index, type ->
            showTab(page, index)
            for (row in content.postsOf(10001, type)) {
                // Rows that carry a question show the question's title, and all other rows show
                // the post's title.
                Screens.awaitText(page, if (row.hasQaInfo()) row.qaInfo.question.title else row.post.title)
            }
        }
        // the questions' answers the user wrote show under them; the other user's rows don't show
        showTab(page, 1)
        // Tab 1's rows include an answer written by the user under its question, and a post of
        // another user is absent.
        assertTrue(Screens.texts(page).contains("Finish chapter 2."))
        assertFalse(Screens.texts(page).contains("Star Knights patch notes"))
    }

    @Test
    fun anotherUsersHiddenContentIsNotShown() {
        val other = server.data.users.first { it.uin == 10002L }
        // The hidden flag is put back in the finally block, so the server shows this user's
        // content again even when an assertion here fails.
        other.communityHidden = true
        try {
            Screens.login("player1")
            val page = openPage(10002, false)
            // Waiting for the user's name in the title bar makes sure the page has loaded before
            // its tabs are tapped.
            TestBackend.await { page.tabs.binding.tabPagesTitleBar.titleView.text == "Player Two" }
            listTypes.forEachIndexed { index, _ ->
                showTab(page, index)
                // The first four tabs show the message for hidden published content, and the last
                // four show the one for hidden favourites.
                Screens.awaitText(page, if (index < 4) "该用户已隐藏发布内容" else "该用户已隐藏收藏内容")
            }
        } finally {
            other.communityHidden = false
        }
        // shown again, another user's empty list reads as theirs
        val page = openPage(10002, false)
        // Once the flag is cleared, the same user's first list shows their post again.
        Screens.awaitText(page, "Star Knights patch notes")
        showTab(page, 1)
        // An empty list on another user's page shows the empty-list text used for other users.
        Screens.awaitText(page, "ta还没有发布内容哦")
    }

    @Test
    fun openingAFavouriteQuestionClearsItsNewAnswerMark() {
        Screens.login("player1")
        val page = openPage(0, true)
        showTab(page, 7)
        val title = "Which car for the desert track?"
        Screens.awaitText(page, title)
        // Before the question is opened, its row still carries the new-answer mark.
        assertTrue(Screens.texts(page).contains("New answers"))

        (Screens.view(page.window.decorView, title).parent as View).performClick()
        // The mark is cleared on the open page without a reload.
        TestBackend.await { !Screens.texts(page).contains("New answers") }
        val opened = Screens.nextStarted(page)!!
        assertEquals(SimpleWebViewActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getStringExtra("webview_url")!!.endsWith("topicId=803"))
        // the server was told the answers were seen
        TestBackend.await { CommunityHandlers.dataOf(server).postsOf(10001, 4).none { it.qaInfo.hasNewAnswer } }
        assertEquals(ReportEvents.FAVORITE_QA_CLICK, ReportManager.getInstance().reportedEvents.last().id)
        // a fresh load no longer has the mark
        val again = openPage(0, true)
        showTab(again, 7)
        Screens.awaitText(again, title)
        assertFalse(Screens.texts(again).contains("New answers"))
    }

    @Test
    fun aPostSavedFromACardShowsInTheOpenSavedPostsList() {
        Screens.login("player1")
        val page = openPage(0, true)
        showTab(page, 4)
        Screens.awaitText(page, "Star Knights patch notes")
        ViewJumpManager.openSearch(RuntimeEnvironment.getApplication())
        val search = Screens.opened(SearchMainActivity::class.java)
        search.binding.searchMainInput.setText("garden")
        search.binding.searchMainButton.performClick()
        Screens.awaitText(search, "Puzzle Garden level 30")
        val save = search.binding.searchMainList.getChildAt(0).findViewById<View>(R.id.m_favorite_button)
        save.performClick()
        // The post saved from the search card appears in the saved list of the page that is still
        // open, without reopening it.
        Screens.awaitText(page, "Puzzle Garden level 30")
        // Tapping the same button again removes the post from that list.
        save.performClick()
        TestBackend.await { !Screens.texts(page).contains("Puzzle Garden level 30") }
    }

    @Test
    fun myQuestionsAndAnswersShowTheSignedInUsersOwn() {
        Screens.login("player1")
        ViewJumpManager.openMyQuestionAnswer()
        val screen = Screens.opened(MyQuestionAndAnswerActivity::class.java)
        Screens.awaitText(screen, "Where is the level 30 key?")
        // The "Answers" tab lists the questions this user answered.
        Screens.tap(screen, "Answers")
        Screens.awaitText(screen, "How to get the knight class?")
    }
}
