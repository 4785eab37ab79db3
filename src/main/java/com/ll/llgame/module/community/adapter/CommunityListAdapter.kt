package com.ll.llgame.module.community.adapter

import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.module.community.view.holder.game.HolderPostNormal
import com.shengxin.sxgame.R
import core.game.app.feature.community.view.data.PostData

/**
 * A game's community posts on its detail page, a post card each (HolderPostNormal). It lives inside
 * [scrollView], which scrolls instead of the list: e1 hands the scroll view's scroll changes to the page.
 */
class CommunityListAdapter(private val scrollView: NestedScrollView) : BaseQuickAdapter<PostData, BaseViewHolder<*>>() {

    /** Told each scroll change of the scroll view (view, scrollX, scrollY, old scrollX, old scrollY). */
    fun e1(listener: (NestedScrollView, Int, Int, Int, Int) -> Unit) {
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, x, y, oldX, oldY ->
            listener(v, x, y, oldX, oldY)
        })
    }

    override fun y0(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
            HolderPostNormal(getItemView(R.layout.holder_community_post_normal, parent))
}
