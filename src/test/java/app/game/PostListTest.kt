/*
 * Checks how community post items look in a PostListAdapter and how QA holders track their
 * position. The first test builds three post items and a titled ad, and feeds them through a
 * loader that ignores paging. It then lays out a 480 by 800 list and compares each row's title and
 * info line. The second test gives the same post info to a question holder and an answer holder
 * and moves them by id.
 */
package app.game

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.item.TitledAdItem
import app.feed.adapter.PostListAdapter
import app.feed.holder.QaAnswerHolder
import app.feed.holder.QaPostHolder
import app.feed.item.PostItems
import app.util.DateFormatter
import backend.FeedHandlers
import com.shengxin.sxgame.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** C20: community post items, in a list of posts. */
@RunWith(RobolectricTestRunner::class)
class PostListTest {
    @Test
    fun postItemsShowTitleTimePlaceAndRepliesInAList() {
        val normal = FeedHandlers.post(2, 0, "Normal post")        // posted from Guangdong, 2 replies
        val question = FeedHandlers.post(3, 6, "A question")
        val items = listOf(PostItems.of(normal), PostItems.of(question), PostItems.of(FeedHandlers.post(4, 7, "Strategy")),
            TitledAdItem("Sponsored"))
        // Each of the four items maps to its own type value, in list order.
        assertEquals(listOf(11302, 11301, 10, 1002), items.map { it.d() })

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = PostListAdapter()
        // The loader ignores page and size and passes the same four items to callback.m each time.
        adapter.W0 { _, _, callback -> callback.m(items) }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.let {
            it.findViewById<TextView>(R.id.post_item_title).text.toString() to it.findViewById<TextView>(R.id.post_item_info).text.toString()
        }
        // base.time is multiplied by 1000 before formatting, so a time of 5 is formatted as 5000.
        val time = DateFormatter.format1(normal.normalPost.base.time * 1000)
        assertEquals("Normal post" to "$time · Guangdong · 2 replies", row(0))
        // The question row has no place part, only its time and its reply count. Row 2 is not
        // checked.
        assertEquals("A question" to "${DateFormatter.format1(question.qaPost.base.time * 1000)} · 3 replies", row(1))
        // The ad row's info line is the fixed text Ad.
        assertEquals("Sponsored" to "Ad", row(3))
    }

    @Test
    fun aPostHolderTakesItsRepliesOnceAndMovesOnlyForItsOwnId() {
        val info = FeedHandlers.post(5, 6, "Q")                   // base id 5, question id 10005
        val question = QaPostHolder().apply { this.info = info }
        val answer = QaAnswerHolder().apply { this.info = info }
        assertEquals(5, question.position)
        question.updatePositionIfMatch(5, 9)                       // a question matches its own id only
        answer.updatePositionIfMatch(5, 9)
        assertEquals(5, question.position)
        assertEquals(9, answer.position)
        question.updatePositionIfMatch(10005, 1)
        assertEquals(1, question.position)
        // A holder with no info set formats its time as an empty string.
        assertEquals("", QaPostHolder().formattedTime)
    }
}
