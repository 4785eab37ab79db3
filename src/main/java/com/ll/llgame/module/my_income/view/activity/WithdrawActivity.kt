/*
 * Shows the withdraw page through showPlainPage, titled by R.string.page_withdraw, after the base
 * activity's setup.
 */
package com.ll.llgame.module.my_income.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Withdraw: the plainest screen. */
class WithdrawActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_withdraw)
    }
}
