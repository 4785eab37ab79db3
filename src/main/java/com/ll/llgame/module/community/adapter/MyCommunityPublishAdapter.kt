package com.ll.llgame.module.community.adapter

import android.view.ViewGroup
import app.game.center.module.favorite.model.BaseMyFavoriteData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ll.llgame.module.community.view.holder.HolderMyCommunityItem
import com.shengxin.sxgame.R

/** The paged list of a user's published posts, answers, questions or strategies. */
class MyCommunityPublishAdapter : BaseQuickAdapter<BaseMyFavoriteData, HolderMyCommunityItem>() {
    override fun y0(parent: ViewGroup, viewType: Int): HolderMyCommunityItem =
        HolderMyCommunityItem(getItemView(R.layout.holder_my_community_item, parent))
}
