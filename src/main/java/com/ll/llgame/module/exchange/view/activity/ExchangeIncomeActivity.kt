/*
 * Builds the income screen from view binding, titles it, and fills its summary and history
 * containers with one fragment each.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.databinding.ActivityExchangeIncomeBinding
import com.ll.llgame.module.exchange.view.fragment.HistoryIncomeFragment
import com.ll.llgame.module.exchange.view.fragment.MineIncomeFragment
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R

/** Trade income: the seller's income from sold accounts, and its history below. */
class ExchangeIncomeActivity : BaseActivity() {
    /**
     * Assigned first thing in onCreate; reading it earlier throws.
     */
    lateinit var binding: ActivityExchangeIncomeBinding
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExchangeIncomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.exchangeIncomeTitleBar.setTitle(R.string.page_exchange_income)
        // commitNow adds both fragments synchronously, so they are attached before onCreate
        // returns.
        supportFragmentManager.beginTransaction()
            .add(binding.exchangeIncomeSummary.id, MineIncomeFragment())
            .add(binding.exchangeIncomeHistory.id, HistoryIncomeFragment())
            .commitNow()
    }
}
