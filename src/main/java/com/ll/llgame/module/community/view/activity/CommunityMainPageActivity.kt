/*
 * Builds a user's community page from the INTENT_USR_ID extra. onCreate sets up a TabPages with
 * eight tabs, each fragment made for that user id with false, and TabPages selects the first tab
 * at once. For a user other than the signed-in one, it then asks the server for the user's page. A
 * reply that is a CommunityListResponse renames the title bar to the nickname, when there is one,
 * and hands its hidden flag to every tab's fragment. A failed request changes nothing, so the tabs
 * keep the page_community_main title and whatever they already show.
 */
package com.ll.llgame.module.community.view.activity

import android.os.Bundle
import app.game.center.module.community.contract.HideMySelfListener
import app.game.center.module.community.request.CommunityListRequest
import app.init.UserInfoManager
import com.ll.llgame.module.community.view.fragment.like.MyFavoritePostsFragment
import com.ll.llgame.module.community.view.fragment.like.MyFavoriteQAFragment
import com.ll.llgame.module.community.view.fragment.like.MyFavoriteStrategyFragment
import com.ll.llgame.module.community.view.fragment.like.MyFavouriteOfficialPostFragment
import com.ll.llgame.module.community.view.fragment.publish.MyAnswerFragment
import com.ll.llgame.module.community.view.fragment.publish.MyPostFragment
import com.ll.llgame.module.community.view.fragment.publish.MyQuestionFragment
import com.ll.llgame.module.community.view.fragment.publish.MyStrategyFragment
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R
import proto.community.CommunityListResponse
import proto.net.ChatDataCallback
import proto.net.ChatDataWrapper
import proto.net.ResponseWrapper

/**
 * A user's community page (INTENT_USR_ID): what they published (posts, answers, questions,
 * strategies) and their favourites (posts, official posts, strategies, Q&A), one tab each. On
 * another user's page the lists follow that user's "hide my content" setting, which the page asks
 * the server for and passes to every list (HideMySelfListener); the user's own page always shows.
 */
class CommunityMainPageActivity : BaseActivity() {
    /**
     * Read from the intent each time it is used; 0 when the extra is missing.
     */
    val userId: Long get() = intent.getLongExtra("INTENT_USR_ID", 0L)

    lateinit var tabs: TabPages
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uin = userId
        // tabs must be assigned before the request below, because its callback reads tabs.binding
        // and tabs.pages.
        tabs = TabPages(this, R.string.page_community_main, listOf(
            R.string.community_tab_posts to MyPostFragment(uin, false),
            R.string.community_tab_answers to MyAnswerFragment(uin, false),
            R.string.community_tab_questions to MyQuestionFragment(uin, false),
            R.string.community_tab_strategies to MyStrategyFragment(uin, false),
            R.string.community_tab_favorite_posts to MyFavoritePostsFragment(uin, false),
            R.string.community_tab_favorite_official_posts to MyFavouriteOfficialPostFragment(uin, false),
            R.string.community_tab_favorite_strategies to MyFavoriteStrategyFragment(uin, false),
            R.string.community_tab_favorite_qa to MyFavoriteQAFragment(uin, false)))
        if (!UserInfoManager.isCurrentUin(uin)) {
            CommunityListRequest.requestUserPage(uin, ChatDataWrapper(object : ChatDataCallback {
                override fun onSuccess(result: ResponseWrapper) {
                    // Data of any other type ends the callback without touching the page.
                    val response = result.data as? CommunityListResponse ?: return
                    // An empty nickname keeps the page_community_main title that TabPages set.
                    if (response.nickName.isNotEmpty()) {
                        tabs.binding.tabPagesTitleBar.setTitle(response.nickName)
                    }
                    // Every fragment gets the same hidden flag, in tab order.
                    for (page in tabs.pages) {
                        (page.second as HideMySelfListener).onHideMySelfChanged(response.hidden)
                    }
                }

                override fun onFailure(result: ResponseWrapper) {}
            }, this))
        }
    }
}
