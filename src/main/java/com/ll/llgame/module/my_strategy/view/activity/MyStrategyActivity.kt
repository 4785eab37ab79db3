/*
 * Shows two tabs under the page's title: the user's published strategies first, then their
 * favourite strategies, built by TabPages.
 */
package com.ll.llgame.module.my_strategy.view.activity

import android.os.Bundle
import com.ll.llgame.module.community.view.activity.TabPages
import com.ll.llgame.module.community.view.fragment.like.MyFavoriteStrategyFragment
import com.ll.llgame.module.community.view.fragment.publish.MyStrategyFragment
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R

/** My guides: the strategies the signed-in user published and those they keep as favourites. */
class MyStrategyActivity : BaseActivity() {
    /**
     * This is set in onCreate. Being lateinit, it throws if read before then, and it keeps the
     * TabPages for later use.
     */
    lateinit var tabs: TabPages
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabs = TabPages(this, R.string.page_my_strategy, listOf(
            R.string.community_tab_strategies to MyStrategyFragment(),
            R.string.community_tab_favorite_strategies to MyFavoriteStrategyFragment()))
    }
}
