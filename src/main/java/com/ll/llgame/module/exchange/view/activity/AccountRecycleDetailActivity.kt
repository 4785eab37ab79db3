/*
 * Shows recycling details via showPlainPage; its extras can be read through getters, but none of
 * them is passed to the page call.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Recycling details: the plainest screen, reading the extras its opener passes. */
class AccountRecycleDetailActivity : BaseActivity() {
    val gameUin: ByteArray? get() = intent.getByteArrayExtra("RECYCLE_GAME_UIN")
    /**
     * Both voucher totals default to 0 when the opener did not set them, and gameUin above is null
     * then.
     */
    val commonVoucherValue: Int get() = intent.getIntExtra("COMMON_VOUCHER_ALL_VALUE", 0)
    val transformVoucherValue: Int get() = intent.getIntExtra("TRANSFORM_VOUCHER_ALL_VALUE", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_recycle_detail)
    }
}
