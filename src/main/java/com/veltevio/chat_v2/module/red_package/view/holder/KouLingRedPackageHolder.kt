/*
 * Shows a command-word red package tip inside a scroll banner. The item's text is formatted into a
 * string resource, and part of the result is coloured and bolded. The action button hands the text
 * and state to the banner adapter's proxy. Items of any other type are ignored.
 */
package com.veltevio.chat_v2.module.red_package.view.holder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import app.chat.adapter.AdapterItem
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderKouLingRedPackageBinding
import com.veltevio.chat_v2.module.common.adapter.holder.ChatScrollBannerBaseHolder
import app.chat.item.RedKoulingInfo as KouLingItem

class KouLingRedPackageHolder(itemView: View) : ChatScrollBannerBaseHolder(itemView) {

    val binding: HolderKouLingRedPackageBinding =
        HolderKouLingRedPackageBinding.bind(itemView)

    private fun onKouLingClick(data: AdapterItem, v: View) {
        // The proxy is optional; when it is null the click does nothing.
        bannerAdapter.proxy?.showTip((data as KouLingItem).text, data.state)
    }

    override fun bind2(data: AdapterItem) {
        if (data !is KouLingItem) {
            return
        }
        val context = binding.root.context
        val tip = context.resources.getString(R.string.kou_ling_tip)
        val formattedTip = String.format(tip, data.text)
        val spannable = SpannableString(formattedTip)
        val color = context.resources.getColor(R.color.chat_color_fc564c)
        // Both spans run from index 2 to the text length plus 4. For text "abcd" that means
        // indices 2 to 7, so the formatted tip must be at least 8 characters long or setSpan
        // throws.
        spannable.setSpan(
            ForegroundColorSpan(color),
            2,
            data.text.length + 2 + 2,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD), 2, data.text.length + 2 + 2,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.tipText.text = spannable
        binding.actionButton.setOnClickListener { v -> onKouLingClick(data, v) }
    }
}
