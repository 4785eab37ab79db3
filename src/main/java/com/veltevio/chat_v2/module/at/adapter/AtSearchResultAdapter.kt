/*
 * Creates holders for @-mention search results. View type 2000 inflates an account row with the
 * same AtAccountHolder the contact list uses, and 2001 inflates the row shown when a search finds
 * nothing. Other view types throw IllegalArgumentException instead of returning a holder.
 */
package com.veltevio.chat_v2.module.at.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.at.view.holder.AitSearchNoDataHolder
import com.veltevio.chat_v2.module.at.view.holder.AtAccountHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem

class AtSearchResultAdapter :
    BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {
    override fun onCreateDefViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): BaseViewHolder<*> {
        var holder: BaseViewHolder<*>? = null
        // 2000: account item, 2001: no search result
        when (viewType) {
            2000 -> {
                val accountView = getItemView(
                    R.layout.holder_at_account,
                    parent
                )
                holder = AtAccountHolder(accountView)
            }
            2001 -> {
                val noDataView = getItemView(
                    R.layout.holder_at_search_no_data,
                    parent
                )
                holder = AitSearchNoDataHolder(noDataView)
            }
        }
        // Reached only when the view type is neither 2000 nor 2001, since both listed branches
        // assign a holder.
        if (holder == null) throw IllegalArgumentException("AitSearchResultAdapter can not find view holder")
        return holder
    }
}
