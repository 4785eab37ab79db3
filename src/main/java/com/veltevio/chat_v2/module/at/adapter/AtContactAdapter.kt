/*
 * Creates holders for the @-mention contact list and picks the layout by view type: 2000 gives an
 * account row and 2001 an index row. Any other view type throws IllegalArgumentException, so every
 * item must report one of these two types.
 */
package com.veltevio.chat_v2.module.at.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.at.view.holder.AtAccountHolder
import com.veltevio.chat_v2.module.at.view.holder.AtIndexHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem

class AtContactAdapter :
    BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {
    override fun onCreateDefViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): BaseViewHolder<*> {
        var holder: BaseViewHolder<*>? = null
        // 2000: account item, 2001: index item
        when (viewType) {
            2000 -> {
                val accountView = getItemView(
                    R.layout.holder_at_account,
                    parent
                )
                holder = AtAccountHolder(accountView)
            }
            2001 -> {
                val indexView = getItemView(
                    R.layout.holder_at_index,
                    parent
                )
                holder = AtIndexHolder(indexView)
            }
        }
        // holder is still null only when the view type is neither 2000 nor 2001.
        if (holder == null) throw IllegalArgumentException("View Holder is not define")
        return holder
    }
}
