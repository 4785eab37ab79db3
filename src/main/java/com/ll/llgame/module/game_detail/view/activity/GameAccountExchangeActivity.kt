package com.ll.llgame.module.game_detail.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Account trades of the game: the plainest screen, reading the extras its opener passes. */
class GameAccountExchangeActivity : BaseActivity() {
    val softId: Long get() = intent.getLongExtra("INTENT_KEY_OF_SOFT", 0L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_game_account_exchange, softId)
    }
}
