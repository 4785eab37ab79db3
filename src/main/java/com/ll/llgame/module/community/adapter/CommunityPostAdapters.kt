/*
 * Supplies the post search list's adapter: whatever the view type, it inflates
 * holder_community_post_search and wraps it in a HolderPostSearch.
 */
package com.ll.llgame.module.community.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ll.llgame.module.community.view.holder.game.HolderPostSearch
import com.shengxin.sxgame.R
import common.app.main.module.community.search.model.SearchPostItem

/** The post search results, a card each (HolderPostSearch). */
class PostSearchAdapter : BaseQuickAdapter<SearchPostItem, HolderPostSearch>() {
    override fun y0(parent: ViewGroup, viewType: Int): HolderPostSearch =
        HolderPostSearch(getItemView(R.layout.holder_community_post_search, parent))
}
