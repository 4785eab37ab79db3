package com.ll.llgame.module.community.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.module.community.model.CommunityPostData

/**
 * A game's community posts (title, author, text). It lives inside [scrollView], which scrolls
 * instead of the list: e1 hands the scroll view's scroll changes to the page.
 */
class CommunityListAdapter(private val scrollView: NestedScrollView) :
    BaseQuickAdapter<CommunityPostData, CommunityListAdapter.PostHolder>() {

    /** Told each scroll change of the scroll view (view, scrollX, scrollY, old scrollX, old scrollY). */
    fun e1(listener: (NestedScrollView, Int, Int, Int, Int) -> Unit) {
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, x, y, oldX, oldY ->
            listener(v, x, y, oldX, oldY)
        })
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): PostHolder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return PostHolder(row)
    }

    class PostHolder(row: LinearLayout) : BaseViewHolder<CommunityPostData>(row) {
        val titleView = TextView(row.context).apply { textSize = 15f }
        val authorView = TextView(row.context)
        val contentView = TextView(row.context)

        init {
            row.setPadding(30, 0, 30, 0)
            row.addView(titleView)
            row.addView(authorView)
            row.addView(contentView)
        }

        override fun m(data: CommunityPostData) {
            super.m(data)
            titleView.text = data.post.postContent.title
            authorView.text = data.post.userInfo.nickName
            contentView.text = data.post.postContent.content
        }
    }
}
