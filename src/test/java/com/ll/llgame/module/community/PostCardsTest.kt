/*
 * Checks the post cards shown in search results and in a game detail page's community feed: the
 * text each card shows and which web address or screen each part opens. Each check clicks a view
 * found by its text or id, then reads the next started activity through urlOpened and the report
 * event ids through reported. Screens.awaitText waits for the server's answer before a card is
 * read. The feed's rows are found by climbing from a text view up to the list's direct child, so
 * one row's texts can be compared as a whole.
 */
package com.ll.llgame.module.community

import android.app.Activity
import android.view.View
import app.init.ViewJumpManager
import app.stat.events.ReportEvents
import backend.TestBackend
import com.ll.llgame.module.game_detail.view.activity.GameDetailActivity
import com.ll.llgame.module.search.view.activity.SearchMainActivity
import com.shengxin.sxgame.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import shared.platform.statistics.report.ReportManager

/** F10–F12: the post cards: a search result, and on a game's detail page its official collection and a normal post. */
@RunWith(RobolectricTestRunner::class)
class PostCardsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    /**
     * Lists the ids of all report events made so far, oldest first, so tests can compare their
     * tail.
     */
    private fun reported(): List<Int> = ReportManager.getInstance().reportedEvents.map { it.id }

    /**
     * Reads the web address of the activity the page started last; the !! fails if nothing was
     * started or the extra is missing.
     */
    private fun urlOpened(from: Activity): String = Screens.nextStarted(from)!!.getStringExtra("webview_url")!!

    @Test
    fun searchResultCardShowsThePostAndOpensIt() {
        ViewJumpManager.openSearch(RuntimeEnvironment.getApplication())
        val search = Screens.opened(SearchMainActivity::class.java)
        search.binding.searchMainInput.setText("garden")
        search.binding.searchMainButton.performClick()
        Screens.awaitText(search, "Puzzle Garden level 30")
        val card = search.binding.searchMainList.getChildAt(0)
        // Gives the card's texts in layout order, so the list below also checks their order.
        val shown = Screens.texts(card)
        assertEquals(listOf("Puzzle Garden", "Puzzle Garden level 30", "Move the blue tiles last.", "Was it hard?\nYes\nNo",
                "Game 102", "5", "7", "2"), shown)

        // Each part of the card opens its own address: the title the post, the reply button the
        // post at its comments, and the game tag its tag page.
        Screens.view(card, "Puzzle Garden level 30").performClick()
        assertEquals("/community/post/502", urlOpened(search))
        card.findViewById<View>(R.id.m_reply_button).performClick()
        assertEquals("/community/post/502?to=comment", urlOpened(search))
        // The reply click reports COMMENT_REPLY followed by 1854, in that order.
        assertEquals(listOf(ReportEvents.COMMENT_REPLY, 1854), reported().takeLast(2))
        Screens.view(card, "Game 102").performClick()
        assertEquals("/community/tag/102", urlOpened(search))

        // A search with no matching post shows the empty message in the list.
        search.binding.searchMainInput.setText("nothing like this")
        search.binding.searchMainButton.performClick()
        Screens.awaitText(search, "No posts found")
    }

    @Test
    fun gameDetailFeedShowsTheOfficialCollectionAndNormalPostCards() {
        ViewJumpManager.openGameDetail(RuntimeEnvironment.getApplication(), "Star Knights", "com.example.starknights", 101)
        val page = Screens.opened(GameDetailActivity::class.java)
        val list = page.binding.gameDetailCommunityList
        Screens.awaitText(page, "Post 8")
        fun row(text: String): View {
            var view = Screens.view(list, text)
            // Walks up the parents until it reaches a direct child of the list, so the whole row
            // is returned; a view outside the list would make the walk fail.
            while (view.parent !== list) view = view.parent as View
            return view
        }

        // The official collection is one row holding its title and its posts' labels together.
        val official = Screens.texts(row("Rebate | Top-up rebate"))
        assertTrue(official.toString(), official.containsAll(listOf("Official posts", "Rebate | Top-up rebate", "Welfare | Daily gift")))
        (Screens.view(list, "Rebate | Top-up rebate").parent as View).performClick()
        assertEquals("/rebate/101?postId=11", urlOpened(page))
        assertEquals(1854, reported().last())

        // A normal feed post is a row of its own, holding the author, title, text, tag and the two
        // counts.
        val card = row("Post 8")                 // the feed's normal posts come with their card
        assertEquals(listOf("player108", "Post 8", "Dodge left.", "Guides", "9", "3"), Screens.texts(card))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.community_comment_reward).visibility)
        Screens.view(card, "Guides").performClick()
        assertEquals("/tag/guides", urlOpened(page))
        assertEquals(1874, reported().last())
        // The reply button reports EVENT_REPLY_BUTTON_CLICK followed by 1854.
        card.findViewById<View>(R.id.community_comment_reply_btn).performClick()
        assertEquals("/community/post/108?to=comment", urlOpened(page))
        assertEquals(listOf(ReportEvents.EVENT_REPLY_BUTTON_CLICK, 1854), reported().takeLast(2))
        // Clicking the card's image starts the large image preview activity, which is checked only
        // by its class name.
        card.findViewById<View>(R.id.community_image).performClick()
        val preview = Screens.nextStarted(page)!!
        assertEquals("com.veltevio.basic_lib.view.activity.LargeViewActivity", preview.component!!.className)
    }
}
