/*
 * Robolectric tests that put a game's feed into a real RecyclerView and read back what each row
 * shows. Each test builds a GameFeedPresenter for a game id and wires a GameFeedAdapter to it
 * through a loader lambda. It then attaches the list to an activity and waits on TestBackend until
 * cards arrive. Rows are made to exist by scrolling and laying out a 480 by 800 window, and their
 * visible text is collected depth-first. Clicks are checked through the next started activity's
 * webview_url extra and the last event in ReportManager. The FeedView object records each empty or
 * content call in shown, and the tests also use that list as a sign that loading has finished.
 */
package app.game

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.game.feed.adapter.GameFeedAdapter
import app.game.feed.card.GameFeedPresenter
import app.game.feed.contract.FeedView
import app.game.feed.model.item.CommunityCard
import app.game.feed.model.item.SpaceCard
import app.game.feed.model.item.ToolCard
import backend.TestBackend
import core.app.game.module.detail.collection.data.OfficialCollectionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import proto.data.SoftBase
import proto.data.SoftDataProto
import shared.platform.statistics.report.ReportManager

/** C21: a game's feed pages its cards into a list; the rebate cards come from the second loader. */
@RunWith(RobolectricTestRunner::class)
class GameFeedTest {
    companion object {
        /**
         * Runs once before any test in the class, so every test shares one backend and its data.
         */
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    /**
     * Filled by the FeedView below. A refresh appends a second entry, which is why the reload test
     * waits for size 2.
     */
    private val shown = ArrayList<String>()
    private val view = object : FeedView {
        override fun showEmptyView() { shown += "empty" }
        override fun showContentView() { shown += "content" }
    }

    /**
     * The same id goes into the proto and its base. Name and package are fixed, so every test game
     * shows as Star Knights.
     */
    private fun game(id: Long) = SoftDataProto.newBuilder().setId(id)
        .setBase(SoftBase.newBuilder().setId(id).setAppName("Star Knights").setPkgName("com.example.starknights")).build()

    /** A list on a screen showing the feed of game [id], paged by [load] (page, page size, callback). */
    private fun list(load: (GameFeedPresenter, Int, Int, com.chad.library.adapter.base.ListCallback<*>) -> Unit, id: Long): Pair<RecyclerView, GameFeedAdapter> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val presenter = GameFeedPresenter().setAppInfo(game(id))
        presenter.setView(view)
        val adapter = GameFeedAdapter()
        // The lambda turns each page request into a presenter call, so the test's loader decides
        // how page and size reach the backend. The feed tests pass offset (page - 1) * size: page
        // 1 starts at 0, and page 2 with size 20 starts at 20.
        adapter.W0 { page, size, callback -> load(presenter, page, size, callback) }
        val recycler = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(recycler)
        recycler.adapter = adapter
        return recycler to adapter
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE drops its whole
     * subtree, and empty TextViews are skipped, so the lists hold only text a user would see.
     * Buttons are TextViews, so their labels count too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The explicit measure and layout make the RecyclerView bind rows, and scrolling first brings
     * the wanted position into the 480 by 800 window. If the row is still unbound, the !! throws a
     * NullPointerException.
     */
    private fun row(recycler: RecyclerView, position: Int): View {
        recycler.scrollToPosition(position)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
     * launch. The !! fails if that intent has no webview_url extra.
     */
    private fun lastUrl(): String = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("webview_url")!!

    @Test
    fun feedPagesTaskCollectionHeadersAndPostsThenTheRest() {
        val (recycler, adapter) = list({ p, page, size, cb -> p.loadGameData(101, (page - 1) * size, size, null, cb) }, 101)
        TestBackend.await { adapter.N().isNotEmpty() }
        val cards = adapter.N()
        assertTrue(cards[0] is SpaceCard && cards[1] is SpaceCard && cards[2] is OfficialCollectionData)
        assertEquals(listOf("Official posts", "Rebate | Top-up rebate", "Welfare | Daily gift"), texts(row(recycler, 2)))
        assertEquals(listOf("精选内容", "More"), texts(row(recycler, 3)))
        assertEquals(listOf("Guide", "new", "Starter guide"), texts(row(recycler, 4)))
        assertEquals("最新内容", texts(row(recycler, 5))[0])
        val post = texts(row(recycler, 7))          // Post 2 (a poll) was posted from Guangdong
        assertEquals("Community", post[0])
        assertTrue(post[1].endsWith(" · Guangdong"))
        assertEquals("Post 2", post[2])
        // Page 1 holds 23 cards. The single content entry shows the view was told only once.
        assertEquals(23, cards.size)
        assertEquals(listOf("content"), shown)

        row(recycler, 22)                            // the last row asks for the next page
        TestBackend.await { adapter.N().size > 23 }
        assertTrue(adapter.N()[23] is ToolCard)
        // Laying out index 22, the last of the first 23 cards, brought page 2. It adds 7 cards:
        // index 23 is a ToolCard and indexes 24 to 29, six in all, are CommunityCards, for a total
        // of 30.
        assertEquals(30, adapter.N().size)
        assertEquals(6, adapter.N().drop(24).count { it is CommunityCard })
        // Event 1786 with that gameType value must be among the reported events by now.
        assertTrue(ReportManager.getInstance().reportedEvents.any { it.id == 1786 && it.params["gameType"] == "常规游戏" })

        // The More link on row 3 opens the featured page, and event 1875 must be the latest
        // reported event.
        row(recycler, 3).findViewWithText("More").performClick()
        assertEquals("/feed/101/featured", lastUrl())
        assertEquals(1875, ReportManager.getInstance().reportedEvents.last().id)
    }

    /** A refresh of the same feed builds page 1 again, section titles included. */
    @Test
    fun reloadingTheFeedShowsItsSectionTitlesAgain() {
        val (recycler, adapter) = list({ p, page, size, cb -> p.loadGameData(101, (page - 1) * size, size, null, cb) }, 101)
        // Waiting here lets page 1 be shown before the refresh, so shown holds one entry and a
        // second entry marks the end of the refresh.
        TestBackend.await { adapter.N().isNotEmpty() }
        adapter.Z0()                                 // pull to refresh: page 1 again
        TestBackend.await { shown.size == 2 }
        // The refresh replaces the cards rather than adding to them, so the count stays 23.
        assertEquals(23, adapter.N().size)
        assertEquals(listOf("精选内容", "More"), texts(row(recycler, 3)))
        assertEquals("最新内容", texts(row(recycler, 5))[0])
    }

    @Test
    fun rebateWelfareAndVoucherCardsOpenTheirPages() {
        // The lambda drops page and size, so every page request calls loadData(101, cb) for the
        // rebate, welfare, voucher and tool cards.
        val (recycler, adapter) = list({ p, _, _, cb -> p.loadData(101, cb) }, 101)
        TestBackend.await { adapter.N().isNotEmpty() }
        assertEquals(listOf("充值返利", "查看详情", "Rebate Top-up rebate"), texts(row(recycler, 0)))
        assertEquals(listOf("专属福利", "更多", "Welfare Daily gift"), texts(row(recycler, 1)))
        // The four voucher lines come back from one TextView as a single newline-joined string.
        assertEquals(listOf("无限代金券", "(登录游戏领取)", "更多", "10 Voucher 1\n20 Voucher 2\n30 Voucher 3\n40 Voucher 4"), texts(row(recycler, 2)))
        assertEquals(listOf("Star Knights tools"), texts(row(recycler, 3)))

        // The detail link opens the rebate page with postId 11 and reports event 1860.
        row(recycler, 0).findViewWithText("查看详情").performClick()
        assertEquals("/rebate/101?postId=11", lastUrl())
        assertEquals(1860, ReportManager.getInstance().reportedEvents.last().id)
    }

    @Test
    fun aGameWithoutAFeedShowsTheEmptyView() {
        // Game 102 has no feed on the test backend. The wait ends on the first view call, which
        // must be the empty view, with no cards.
        val (_, adapter) = list({ p, page, size, cb -> p.loadGameData(102, (page - 1) * size, size, null, cb) }, 102)
        TestBackend.await { shown.isNotEmpty() }
        assertEquals(listOf("empty"), shown)
        assertTrue(adapter.N().isEmpty())
    }

    private fun View.findViewWithText(text: String): View {
        // Depth-first search for the first TextView whose text equals text exactly. Unlike texts,
        // it also looks inside views that are not visible, and the !! throws when nothing matches.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(this)!!
    }
}
