/*
 * Shows the purchase records as a TabPages built with a single tab that holds a
 * PurchaseRecordFragment.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.module.community.view.activity.TabPages
import com.ll.llgame.module.exchange.view.fragment.PurchaseRecordFragment
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R

/** My purchases: the signed-in user's purchase records and their orders. */
class AccountPurchaseListActivity : BaseActivity() {
    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var tabs: TabPages
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each pair is a tab title string and its fragment.
        tabs = TabPages(this, R.string.page_account_purchase_list, listOf(R.string.exchange_record_purchase_tab to PurchaseRecordFragment()))
    }
}
