package com.ll.llgame.module.voucher.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** My vouchers: the plainest screen, reading the extras its opener passes. */
class MyVoucherActivity : BaseActivity() {
    val tab: Int get() = intent.getIntExtra("KEY_INTENT_VOUCHER_TAB", -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_voucher)
    }
}
