/*
 * Row that, when clicked, subtracts g.childCount plus one from its adapter position and passes the
 * result to e.F with true. For example, position 7 with childCount 4 gives 2.
 */
package com.veltevio.chat_v2.module.red_package.view.holder

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderRedPackageGroupCollapseBinding
import base.chat.im.module.redpackage.model.RedPackageCollapseItem

class RedPackageCollapseHolder(itemView: View) :
    BaseViewHolder<RedPackageCollapseItem>(itemView) {

    val binding: HolderRedPackageGroupCollapseBinding =
        HolderRedPackageGroupCollapseBinding.bind(itemView)

    init {
        binding.root.setOnClickListener { v -> onCollapseClick(v) }
    }

    private fun onCollapseClick(v: View) {
        val position = adapterPosition
        val groupPosition = position - g.childCount - 1
        e.F(groupPosition, true)
    }
}
