package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import app.init.ViewJumpManager
import com.shengxin.sxgame.R

/**
 * The seller's own account on sale: its detail, share, and the button that edits the sale. When
 * the sale's verification passes, the detail is loaded again.
 */
class AccountDetailSaleActivity : AccountDetailBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.layoutButton.setButton(R.string.account_detail_edit) {
            presenter.saleItem()?.let { ViewJumpManager.openAccountSaleModify(it, SALE_TYPE_MODIFY) }
        }
    }

    override fun isSupportSale(): Boolean = true

    override fun onSaleVerified(saleId: Int) {
        if (saleId.toLong() == accountExchangeId) {
            adapter.Z0()
        }
    }

    companion object {
        const val SALE_TYPE_MODIFY = 1
    }
}
