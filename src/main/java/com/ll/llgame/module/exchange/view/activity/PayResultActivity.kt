/*
 * Shows the payment result via showPlainPage, passing it the order number and reward strings from
 * the intent.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Payment result: the plainest screen, reading the extras its opener passes. */
class PayResultActivity : BaseActivity() {
    /**
     * Both extras are null when absent and are passed to showPlainPage as they are.
     */
    val orderNumber: String? get() = intent.getStringExtra("INTENT_KEY_ORDER_NUMBER")
    val orderReward: String? get() = intent.getStringExtra("INTENT_KEY_ORDER_REWARD")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_pay_result, orderNumber, orderReward)
    }
}
