/*
 * Shows order details via showPlainPage, passing it the order number read from the intent.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Order details: the plainest screen, reading the extras its opener passes. */
class OrderFormDetailActivity : BaseActivity() {
    val orderNum: String? get() = intent.getStringExtra("INTENT_KEY_ORDER_NUM")
    /**
     * Exposed from the intent but not passed to the page call; null when the opener left it out,
     * as orderNum is.
     */
    val buyItem: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_BUY_ITEM")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_order_form_detail, orderNum)
    }
}
