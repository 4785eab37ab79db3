package com.ll.llgame.module.report.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Report a discount: the plainest screen, reading the extras its opener passes. */
class ReportDiscountActivity : BaseActivity() {
    val gameName: String? get() = intent.getStringExtra("GMAE_NAME")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_report_discount, gameName)
    }
}
