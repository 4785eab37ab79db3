/*
 * Fills one announcement-or-rule row from a ChatItem: a title with its divider line, selectable
 * content text and a subtitle link. Each part is hidden when its text is null or blank. Every
 * branch sets visibility explicitly, so a reused row never keeps the state of an earlier item.
 */
package com.veltevio.chat_v2.module.announcement.view.holder

import android.util.SparseBooleanArray
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderGroupAnnouncementAndRuleBinding
import chat.model.ChatItem
import app.chat.sdk.ChatSdk

class GroupAnnouncementAndRuleHolder(itemView: View) :
    BaseViewHolder<ChatItem>(itemView) {
    private val binding: HolderGroupAnnouncementAndRuleBinding =
        HolderGroupAnnouncementAndRuleBinding.bind(itemView)

    override fun m(data: ChatItem) {
        super.m(data)
        if (!data.title.isNullOrBlank()) {
            binding.titleText.setText(data.title)
            binding.titleText.setVisibility(View.VISIBLE)
            binding.titleLine.setVisibility(View.VISIBLE)
        } else {
            binding.titleText.setVisibility(View.GONE)
            binding.titleLine.setVisibility(View.GONE)
        }
        // Holds one flag at key 0, true when the item is not visible, and is passed to
        // contentText.setText together with an offset of 0.
        val activeLink = SparseBooleanArray(1)
        activeLink.append(0, !data.visible)

        // Set on every bind, whether or not content is shown.
        binding.contentText.setTextSelectable(true)
        if (!data.content.isNullOrBlank()) {
            binding.contentText.setVisibility(View.VISIBLE)
            binding.contentText.setText(data.content, activeLink, 0)
        } else {
            binding.contentText.setVisibility(View.GONE)
        }

        if (!data.subtitle.isNullOrBlank()) {
            binding.linkText.setVisibility(View.VISIBLE)
            binding.linkText.setText(data.subtitle)
            // Tapping the subtitle sends footer; without a footer the subtitle is shown and any
            // earlier listener is cleared.
            if (!data.footer.isNullOrBlank()) {
                binding.linkText.setOnClickListener(View.OnClickListener { v: View? ->
                    ChatSdk.instance
                        .sendUrl(data.footer!!)
                })
            } else {
                binding.linkText.setOnClickListener(null)
            }
        } else {
            // A hidden subtitle keeps whatever click listener it already had, but it cannot be
            // tapped while gone.
            binding.linkText.setVisibility(View.GONE)
        }
    }
}
