/*
 * Shows the bills page through showPlainPage with its title resource and nothing read from the
 * intent.
 */
package com.ll.llgame.module.bill.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Bills: the plainest screen. */
class BillActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_bill)
    }
}
