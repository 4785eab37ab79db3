/*
 * Shows the reports page through showPlainPage, titled by R.string.page_my_report, after the base
 * activity's setup.
 */
package com.ll.llgame.module.report.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** My reports: the plainest screen. */
class MyReportActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_report)
    }
}
