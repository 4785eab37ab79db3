package com.ll.llgame.module.community.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.ll.llgame.module.community.view.holder.game.HolderPostNormal
import com.ll.llgame.module.community.view.holder.game.HolderPostOfficialCollection
import com.ll.llgame.module.community.view.holder.game.HolderPostSearch
import com.shengxin.sxgame.R
import common.app.main.module.community.search.model.SearchPostItem
import core.app.game.module.detail.collection.data.OfficialCollectionData

/** The post search results, a card each (HolderPostSearch). */
class PostSearchAdapter : BaseQuickAdapter<SearchPostItem, HolderPostSearch>() {
    override fun y0(parent: ViewGroup, viewType: Int): HolderPostSearch =
        HolderPostSearch(getItemView(R.layout.holder_community_post_search, parent))
}

/**
 * A game's community cards: its official collection (OfficialCollectionData, HolderPostOfficialCollection)
 * and its posts (PostData, HolderPostNormal).
 */
class GamePostAdapter : BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {
    override fun y0(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        if (viewType == OfficialCollectionData.TYPE) {
            HolderPostOfficialCollection(getItemView(R.layout.holder_community_post_official_collection, parent))
        } else {
            HolderPostNormal(getItemView(R.layout.holder_community_post_normal, parent))
        }
}
