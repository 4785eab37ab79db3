/*
 * Holds the list adapters and two row holders of the account trading screens. Each adapter's y0
 * returns a holder over an inflated layout, and the holders fill their bindings from the item's
 * data in m. PayAccountAdapter is the only one with two kinds of row, and the only one that
 * cancels a payment-method row's timer when the row is recycled.
 */
package com.ll.llgame.module.exchange.adapter

import android.view.View
import android.view.ViewGroup
import app.module.exchange.model.HolderAccountInformationData
import app.util.DateFormatter
import app.util.NumberFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.ll.llgame.databinding.HolderAccountDetailInformationBinding
import com.ll.llgame.databinding.HolderIncomeHistoryItemBinding
import com.ll.llgame.module.exchange.model.HolderIncomeHistoryItemData
import com.ll.llgame.module.exchange.view.widget.holder.HolderPaymentMethod
import com.ll.llgame.module.exchange.view.widget.holder.HolderPaymentTips
import com.ll.llgame.module.exchange.view.widget.holder.HolderPurchaseRecordItem
import com.shengxin.sxgame.R
import shared.app.core.module.exchange.data.PaymentMethodData

/** The account detail's rows: the account's information (its game and its text are tap targets). */
class AccountDetailAdapter : BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {
    /**
     * Every view type gets an account-information holder.
     */
    override fun y0(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        HolderAccountInformation(getItemView(R.layout.holder_account_detail_information, parent))
}

/**
 * Shows one account on sale: its game's name, title, price, server and description.
 */
class HolderAccountInformation(itemView: View) : BaseViewHolder<HolderAccountInformationData>(itemView) {
    private val binding = HolderAccountDetailInformationBinding.bind(itemView)

    override fun m(data: HolderAccountInformationData) {
        super.m(data)
        val info = data.accountInfo
        binding.accountDetailGameView.text = info.softData.base.appName
        binding.accountDetailInformationTopDesc.text = info.title
        // The price goes to NumberFormatter with 2 as the decimals count, then into the
        // price_with_rmb_symbol string.
        binding.accountDetailPrice.text = mContext.getString(R.string.price_with_rmb_symbol, NumberFormatter.formatDecimals(info.price, 2))
        binding.accountDetailServer.text = mContext.getString(R.string.exchange_account_server, info.serverName)
        binding.accountDetailDescription.text = info.description
        b(R.id.account_detail_game_view)
        b(R.id.account_detail_information_top_desc)
    }
}

/** The seller's income history, a row per income. */
class ExchangeIncomeHistoryAdapter : BaseQuickAdapter<HolderIncomeHistoryItemData, HolderIncomeHistoryItem>() {
    override fun y0(parent: ViewGroup, viewType: Int): HolderIncomeHistoryItem =
        HolderIncomeHistoryItem(getItemView(R.layout.holder_income_history_item, parent))
}

/**
 * One income entry: its title, its date, and its amount in the exchange_income_plus string.
 */
class HolderIncomeHistoryItem(itemView: View) : BaseViewHolder<HolderIncomeHistoryItemData>(itemView) {
    private val binding = HolderIncomeHistoryItemBinding.bind(itemView)

    override fun m(data: HolderIncomeHistoryItemData) {
        super.m(data)
        // A row with no historyLog returns early and keeps whatever its views showed before.
        val log = data.historyLog ?: return
        binding.incomeHistoryTitle.text = log.title
        // time is scaled by 1000 before formatting. 1000L makes the product a Long, so 3,000,000 ×
        // 1000 = 3,000,000,000 still fits, although it is past the Int maximum of 2,147,483,647.
        binding.incomeHistoryTime.text = DateFormatter.formatDate(log.time * 1000L)
        binding.incomeHistoryAmount.text = mContext.getString(R.string.exchange_income_plus, NumberFormatter.formatDecimals(log.amount, 2))
    }
}

/** The purchase records, a row per bought account. */
class ExchangeRecordAdapter : BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {
    /**
     * Every view type gets a purchase-record holder.
     */
    override fun y0(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        HolderPurchaseRecordItem(getItemView(R.layout.holder_purchase_record_item, parent))
}

/** The pay screen's rows: the payment methods and the tips. */
class PayAccountAdapter : BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {
    /**
     * Rows whose view type equals PaymentMethodData.TYPE get a payment-method holder; any other
     * type falls to the tips holder.
     */
    override fun y0(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        if (viewType == PaymentMethodData.TYPE) {
            HolderPaymentMethod(getItemView(R.layout.holder_account_pay_method, parent))
        } else {
            HolderPaymentTips(getItemView(R.layout.holder_account_pay_tip, parent))
        }

    /**
     * After the base handling, a recycled payment-method row has its timer cancelled, so the timer
     * doesn't run on for a row that has left the screen; other holders are left alone.
     */
    override fun onViewRecycled(holder: BaseViewHolder<*>) {
        super.onViewRecycled(holder)
        (holder as? HolderPaymentMethod)?.cancelTimer()
    }
}
