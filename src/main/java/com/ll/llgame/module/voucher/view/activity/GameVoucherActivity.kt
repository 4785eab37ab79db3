/*
 * Shows the game id from the launching intent on the shared plain page; the soft data bytes are
 * readable through a property, but only the id is shown.
 */
package com.ll.llgame.module.voucher.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Game vouchers: the plainest screen, reading the extras its opener passes. */
class GameVoucherActivity : BaseActivity() {
    /**
     * Read from the intent on each access; 0 when absent.
     */
    val gameId: Long get() = intent.getLongExtra("INTENT_KEY_OF_GAME_ID", 0L)
    val softData: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_OF_SOFT_DATA")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_game_voucher, gameId)
    }
}
