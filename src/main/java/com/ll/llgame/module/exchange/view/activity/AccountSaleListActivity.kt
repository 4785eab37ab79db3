/*
 * Shows the list of accounts for sale via showPlainPage, passing it the account id from the
 * extras.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Accounts for sale: the plainest screen, reading the extras its opener passes. */
class AccountSaleListActivity : BaseActivity() {
    val showRecordAndRule: Boolean get() = intent.getBooleanExtra("INTENT_KEY_SALE_SHOW_RECORD_AND_RULE", false)
    /**
     * Reads -1 when the opener gave no id, and that -1 is what reaches showPlainPage.
     */
    val accountId: Long get() = intent.getLongExtra("INTENT_KEY_OF_SALE_ACCOUNT_ID", -1L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_sale_list, accountId)
    }
}
