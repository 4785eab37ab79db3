/*
 * Binds an expirable notice in a scroll banner. The countdown view gets the remaining time and
 * state. The action button appears only for clickable items, and a click asks the banner's proxy
 * to scroll to the bottom.
 */
package com.veltevio.chat_v2.module.red_package.view.holder

import android.view.View
import app.chat.adapter.AdapterItem
import com.veltevio.chat_v2.databinding.HolderRedPackageNoticeBinding
import com.veltevio.chat_v2.module.common.adapter.holder.ChatScrollBannerBaseHolder
import app.chat.item.ExpirableItem

class RedEnvelopeNotifyViewHolder(itemView: View) : ChatScrollBannerBaseHolder(itemView) {

    val binding: HolderRedPackageNoticeBinding =
        HolderRedPackageNoticeBinding.bind(itemView)

    override fun bind2(data: AdapterItem) {
        if (data !is ExpirableItem) return
        binding.countDownView.updateCountdown(
            data.remainingTime,
            data.state,
            null
        )
        if (data.canClick) {
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.setOnClickListener { v -> onNoticeClick(v) }
        } else {
            // A hidden button may keep a listener from an earlier bind, but it cannot be tapped
            // while GONE.
            binding.actionButton.visibility = View.GONE
        }
    }

    private fun onNoticeClick(v: View) {
        bannerAdapter.proxy?.onScrollToBottom()
    }
}
