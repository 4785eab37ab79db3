/*
 * Binds a no-results row: the tip text comes from a string resource that takes the item's title as
 * its format argument, resolved through the row's own context.
 */
package com.veltevio.chat_v2.module.at.view.holder

import android.view.View
import team.member.model.StickyTitleItem
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderAtSearchNoDataBinding

class AitSearchNoDataHolder(itemView: View) : BaseViewHolder<StickyTitleItem>(itemView) {

    val binding: HolderAtSearchNoDataBinding = HolderAtSearchNoDataBinding.bind(itemView)

    override fun m(data: StickyTitleItem) {
        super.m(data)
        binding.run {
            tipText.text = root.context.resources.getString(R.string.at_search_no_data_tip, data.title)
        }
    }
}
