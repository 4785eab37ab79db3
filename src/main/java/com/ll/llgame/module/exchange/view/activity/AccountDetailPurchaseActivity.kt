package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.shengxin.sxgame.R

/** An account on sale as a buyer sees it: its detail, share, and the buy button (to the pay screen). */
class AccountDetailPurchaseActivity : AccountDetailBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.layoutButton.setButton(R.string.account_detail_buy) { presenter.buy() }
    }

    override fun isSupportSale(): Boolean = false

    /** A buyer's screen has no sale to verify. */
    override fun onSaleVerified(saleId: Int) {}
}
