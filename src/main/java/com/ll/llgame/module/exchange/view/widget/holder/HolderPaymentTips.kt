/*
 * Binds a PaymentTipData to a tip row: the title goes in as given, and the content goes through
 * StringFormatter.formatText. Each bind overwrites both texts, so nothing from a previous item
 * remains.
 */
package com.ll.llgame.module.exchange.view.widget.holder

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderAccountPayTipBinding
import shared.app.core.module.exchange.data.PaymentTipData
import app.util.StringFormatter

class HolderPaymentTips(itemView: View) :
    BaseViewHolder<PaymentTipData>(itemView) {

        private val binding: HolderAccountPayTipBinding = HolderAccountPayTipBinding.bind(itemView)

    override fun m(data: PaymentTipData) {
        super.m(data)

        binding.tipTitle.text = data.title

        binding.tipContent.text = StringFormatter.formatText( data.content)
    }
}
