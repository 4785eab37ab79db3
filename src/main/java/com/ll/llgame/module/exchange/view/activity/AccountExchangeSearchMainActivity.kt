package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Search accounts: the plainest screen, reading the extras its opener passes. */
class AccountExchangeSearchMainActivity : BaseActivity() {
    val keyword: String? get() = intent.getStringExtra("EXCHANGE_SEARCH_KEYWORD")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_exchange_search, keyword)
    }
}
