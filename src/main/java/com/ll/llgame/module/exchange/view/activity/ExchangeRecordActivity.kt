package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.module.community.view.activity.TabPages
import com.ll.llgame.module.exchange.view.fragment.PurchaseRecordFragment
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R

/**
 * Trade records: the purchase records with their orders (the records screen's one list; the tab
 * and counter-offer list its openers name have no list of their own).
 */
class ExchangeRecordActivity : BaseActivity() {
    val tabPosition: Int get() = intent.getIntExtra("TAB_POSITION", 0)
    val counterOfferListId: Long get() = intent.getLongExtra("COUNTER_OFFER_LIST_ID", 0L)

    lateinit var tabs: TabPages
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabs = TabPages(this, R.string.page_exchange_record, listOf(R.string.exchange_record_purchase_tab to PurchaseRecordFragment()))
    }
}
