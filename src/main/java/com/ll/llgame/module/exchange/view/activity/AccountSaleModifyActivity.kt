/*
 * Shows the sale-editing screen via showPlainPage; the sale item bytes and type are exposed from
 * the intent but not passed to the page call.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Edit the sale: the plainest screen, reading the extras its opener passes. */
class AccountSaleModifyActivity : BaseActivity() {
    /**
     * Null when absent; saleType then reads 0.
     */
    val saleItem: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_OF_ACCOUNT_MODIFY_SALE_ITEM")
    val saleType: Int get() = intent.getIntExtra("INTENT_KEY_OF_ACCOUNT_SALE_TYPE", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_sale_modify)
    }
}
