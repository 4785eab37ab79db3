package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import app.module.recycle.manager.AccountRecycleManager
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Account recycling: the plainest screen, reading the extras its opener passes; closed, it tells the waiting page 0 (not recycled). */
class AccountRecycleActivity : BaseActivity() {
    val needScrollToFirstNew: Boolean get() = intent.getBooleanExtra("needScrollToFirstNew", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_recycle)
    }

    override fun finish() {
        AccountRecycleManager.getInstance().notifyResult(0)
        super.finish()
    }
}
