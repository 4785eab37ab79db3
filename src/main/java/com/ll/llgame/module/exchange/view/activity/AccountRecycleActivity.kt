package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Account recycling: the plainest screen, reading the extras its opener passes. */
class AccountRecycleActivity : BaseActivity() {
    val needScrollToFirstNew: Boolean get() = intent.getBooleanExtra("needScrollToFirstNew", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_recycle)
    }
}
