package com.ll.llgame.module.game_detail.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import proto.data.RebateItem

/** The rows of the rebate dialog: each rebate's title over its content. */
class GameDetailRebateAdapter : BaseQuickAdapter<RebateItem, GameDetailRebateAdapter.Holder>() {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(row)
    }

    class Holder(private val row: LinearLayout) : BaseViewHolder<RebateItem>(row) {
        val titleView = TextView(row.context).apply { textSize = 15f }
        val contentView = TextView(row.context)

        init {
            row.addView(titleView)
            row.addView(contentView)
        }

        override fun m(data: RebateItem) {
            super.m(data)
            titleView.text = data.title
            contentView.text = data.content
        }
    }
}
