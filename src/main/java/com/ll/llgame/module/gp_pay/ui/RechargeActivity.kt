package com.ll.llgame.module.gp_pay.ui

import android.os.Bundle
import app.pay.PayManager
import com.ll.llgame.module.pay.api.GPPayResult
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Top up: the plainest screen; closed, it tells the waiting listeners -1 (not paid). */
class RechargeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_recharge)
    }

    override fun finish() {
        PayManager.getInstance().notifyResult(GPPayResult(-1, ""))
        super.finish()
    }
}
