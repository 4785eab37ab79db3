/*
 * Binds a section header row by copying the item's title into the index text, after the base m
 * call has run.
 */
package com.veltevio.chat_v2.module.at.view.holder

import android.view.View
import team.member.model.SectionHeaderItem
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderAtIndexBinding

class AtIndexHolder(view: View) : BaseViewHolder<SectionHeaderItem>(view) {

    val binding = HolderAtIndexBinding.bind(view)

    override fun m(data: SectionHeaderItem) {
        super.m(data)
        binding.run {
            indexText.text = data.title
        }
    }


}
