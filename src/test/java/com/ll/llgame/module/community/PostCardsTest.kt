package com.ll.llgame.module.community

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.ViewJumpManager
import app.stat.events.ReportEvents
import backend.TestBackend
import com.chad.library.adapter.base.entity.ShareGroupListItem
import app.game.feed.adapter.GameFeedAdapter
import com.ll.llgame.module.search.view.activity.SearchMainActivity
import com.shengxin.sxgame.R
import core.app.game.module.detail.collection.data.OfficialCollectionData
import core.game.app.feature.community.view.data.PostData
import core.protocol.message.PostBase
import core.protocol.message.PostWithBase
import core.protocol.message.VipPricePost
import core.protocol.message.WelfarePost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import proto.community.CommunityPost
import proto.community.LikeInfo
import proto.community.PostContent
import proto.community.PostImage
import proto.community.PostUser
import proto.community.PostVote
import proto.community.ReplyInfo
import shared.platform.statistics.report.ReportManager

/** F10–F12: the post cards: a search result, a game's post and a game's official collection. */
@RunWith(RobolectricTestRunner::class)
class PostCardsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private fun reported(): List<Int> = ReportManager.getInstance().reportedEvents.map { it.id }

    private fun urlOpened(from: Activity): String = Screens.nextStarted(from)!!.getStringExtra("webview_url")!!

    @Test
    fun searchResultCardShowsThePostAndOpensIt() {
        ViewJumpManager.openSearch(org.robolectric.RuntimeEnvironment.getApplication())
        val search = Screens.opened(SearchMainActivity::class.java)
        search.binding.searchMainInput.setText("garden")
        search.binding.searchMainButton.performClick()
        Screens.awaitText(search, "Puzzle Garden level 30")
        val card = search.binding.searchMainList.getChildAt(0)
        val shown = Screens.texts(card)
        assertEquals(listOf("Puzzle Garden", "Puzzle Garden level 30", "Move the blue tiles last.", "Was it hard?\nYes\nNo",
                "Game 102", "5", "7", "2"), shown)

        Screens.view(card, "Puzzle Garden level 30").performClick()
        assertEquals("/community/post/502", urlOpened(search))
        card.findViewById<View>(R.id.m_reply_button).performClick()
        assertEquals("/community/post/502?to=comment", urlOpened(search))
        assertEquals(listOf(ReportEvents.COMMENT_REPLY, 1854), reported().takeLast(2))
        Screens.view(card, "Game 102").performClick()
        assertEquals("/community/tag/102", urlOpened(search))

        search.binding.searchMainInput.setText("nothing like this")
        search.binding.searchMainButton.performClick()
        Screens.awaitText(search, "No posts found")
    }

    @Test
    fun gamePostCardsShowThePostAndTheOfficialCollection() {
        val activity = Robolectric.buildActivity(SearchMainActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(list)
        val adapter = GameFeedAdapter()
        val content = PostContent.newBuilder().setPostId(42).setTitle("Boss guide").setContent("Dodge left.")
                .addImage(PostImage.newBuilder().setUrl("http://127.0.0.1:1/a.png")).setTagName("Guides").setTagUrl("/tag/guides")
                .setDetailUrl("/post/42").setLikeInfo(LikeInfo.newBuilder().setShow(true).setLikeCount(9))
                .setReplyInfo(ReplyInfo.newBuilder().setShow(true).setReplyCount(3)).build()
        val post = PostData().apply {
            post = CommunityPost.newBuilder().setPostContent(content).setRewardAmount(250)
                    .setUserInfo(PostUser.newBuilder().setNickName("Knight")).build()
            voteData = PostVote.getDefaultInstance()
            replyData = PostData.ReplyData("Ann", 4, true, "谢谢 分享")
            replyType = 2
        }
        val collection = OfficialCollectionData().apply {
            moreUrl = "/game/101/official"
            rewardAmount = 5
            expiredTime = 1_700_000_000L
            titleList.addAll(listOf("Star Knights", "Star Knights", "vip"))
            commonOfficialPostList.add(PostWithBase(PostBase.newBuilder().setPostId(7).setTitle("Rebate").setContent("10% back").setLinkUrl("/rebate").build()))
            commonOfficialPostList.add(WelfarePost(PostBase.newBuilder().setPostId(8).setLinkUrl("/welfare").build(), listOf("Daily gift")))
            commonOfficialPostList.add(VipPricePost(PostBase.newBuilder().setLinkUrl("/vip").build(), listOf(VipPricePost.VipPrice("VIP1", "¥6"))))
        }
        list.adapter = adapter
        adapter.W0 { _, _, callback -> callback.m(listOf<ShareGroupListItem>(collection, post)) }
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)

        val official = Screens.texts(list.getChildAt(0))
        assertTrue(official.toString(), official.containsAll(listOf("Reward: 5 coins for trying the game", "Star Knights | Rebate",
                "10% back", "Star Knights", "Daily gift", "VIP", "VIP1  ¥6")))
        (Screens.view(list.getChildAt(0), "Star Knights | Rebate").parent as View).performClick()
        assertEquals("/rebate?postId=7", urlOpened(activity))
        assertEquals(1854, reported().last())

        val card = list.getChildAt(1)
        assertEquals(listOf("Knight", "Boss guide", "Dodge left.", "Ann ", " : 谢谢分享", "Guides", "9", "3"), Screens.texts(card))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.community_comment_reward).visibility)
        Screens.view(card, "Guides").performClick()
        assertEquals("/tag/guides", urlOpened(activity))
        assertEquals(1874, reported().last())
        card.findViewById<View>(R.id.community_comment_reply_btn).performClick()
        assertEquals("/post/42?to=comment", urlOpened(activity))
        assertEquals(listOf(ReportEvents.EVENT_REPLY_BUTTON_CLICK, 1854, 1876), reported().takeLast(3))
        card.findViewById<View>(R.id.community_image).performClick()
        val preview = Screens.nextStarted(activity)!!
        assertEquals("com.veltevio.basic_lib.view.activity.LargeViewActivity", preview.component!!.className)
    }
}
