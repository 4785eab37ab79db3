/*
 * Binds the tip row at the top of the red-packet list. Clicking the tip asks ChatSdk to open the
 * explanation URL taken from UrlConfig.
 */
package com.galrirex.module.red_package.view.holder

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderRedPackageSdkTopTipBinding
import app.chat.sdk.ChatSdk
import app.chat.item.SectionHeaderItem as RedPackageSdkTopTipData
import app.chat.net.UrlConfig

class RedPackageSdkTopTipHolder(itemView: View) : BaseViewHolder<RedPackageSdkTopTipData>(itemView) {

    private val binding: HolderRedPackageSdkTopTipBinding = HolderRedPackageSdkTopTipBinding.bind(itemView)

    init {
        binding.tip.setOnClickListener { v: View -> onTipClick(v) }
    }

    private fun onTipClick(v: View) {
        // The URL is read from UrlConfig on each click rather than stored in the holder.
        ChatSdk.instance.sendUrl(UrlConfig.getExplainUrl())
    }
}
