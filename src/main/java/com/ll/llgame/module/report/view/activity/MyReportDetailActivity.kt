package com.ll.llgame.module.report.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Report details: the plainest screen, reading the extras its opener passes. */
class MyReportDetailActivity : BaseActivity() {
    val report: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_REPORT")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_report_detail)
    }
}
