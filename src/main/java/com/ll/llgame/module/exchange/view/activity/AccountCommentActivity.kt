/*
 * Opens the rate-the-trade page with the page_account_comment title and the order number and item
 * id from the intent extras.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Rate the trade: the plainest screen, reading the extras its opener passes. */
class AccountCommentActivity : BaseActivity() {
    /**
     * Null when the extra is missing; itemId falls back to 0.
     */
    val orderNum: String? get() = intent.getStringExtra("INTENT_KEY_OF_ORDER_NUM")
    val itemId: Long get() = intent.getLongExtra("INTENT_KEY_OF_ITEM_ID", 0L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_comment, orderNum, itemId)
    }
}
