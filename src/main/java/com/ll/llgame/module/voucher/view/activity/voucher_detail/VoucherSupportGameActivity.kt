/*
 * Shows the voucher id from the launching intent on the shared plain page, with the page origin
 * and type readable as properties.
 */
package com.ll.llgame.module.voucher.view.activity.voucher_detail

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Games for this voucher: the plainest screen, reading the extras its opener passes. */
class VoucherSupportGameActivity : BaseActivity() {
    /**
     * These three are read from the intent on each access and fall back to 0 when the opener left
     * them out.
     */
    val pageFrom: Int get() = intent.getIntExtra("INTENT_KEY_OF_VOUCHER_DETAIL_PAGE_FROM_DATA", 0)
    val voucherId: Long get() = intent.getLongExtra("INTENT_KEY_OF_VOUCHER_VOUCHER_ID_DATA", 0L)
    val pageType: Int get() = intent.getIntExtra("INTENT_KEY_OF_VOUCHER_GAME_PAGE_TYPE", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only voucherId is shown; pageFrom and pageType are not passed to the page.
        showPlainPage(R.string.page_voucher_support_game, voucherId)
    }
}
