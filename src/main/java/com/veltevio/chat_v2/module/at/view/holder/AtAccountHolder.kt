/*
 * Binds one selectable member row: it shows the nickname, then either the fixed "all" icon or the
 * account's avatar with an optional label drawable after the name, and sets the item's own click
 * listener.
 */
package com.veltevio.chat_v2.module.at.view.holder

import android.view.View
import team.member.model.TeamMemberItem
import app.base.util.DensityUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderAtAccountBinding

class AtAccountHolder(itemView: View) : BaseViewHolder<TeamMemberItem>(itemView) {

    val binding: HolderAtAccountBinding = HolderAtAccountBinding.bind(itemView)

    override fun m(data: TeamMemberItem) {
        super.m(data)
        binding.run {
            nameText.text = data.nickName
            // Rows flagged allItem get the fixed icon and never show a label.
            if (data.allItem) {
                avatarView.setImageResource(R.drawable.ic_chat_at_search_all)
                // Drawables are cleared in each branch so that a label set for an earlier item
                // does not stay on this row.
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            else {
                avatarView.loadAvatar(data.account)
                // A labelRes of -1 means there is no label.
                if (data.labelRes != -1) {
                    val drawable = f.resources.getDrawable(data.labelRes)
                    nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    // The label sits 5dp to the right of the name.
                    nameText.compoundDrawablePadding = DensityUtils.dpToPx(f, 5f)
                }
                else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
            root.setOnClickListener(data.clickListener)
        }
    }

}
