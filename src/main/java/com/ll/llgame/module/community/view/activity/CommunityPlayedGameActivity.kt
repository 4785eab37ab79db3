package com.ll.llgame.module.community.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Games played: the plainest screen, reading the extras its opener passes. */
class CommunityPlayedGameActivity : BaseActivity() {
    val uin: Long get() = intent.getLongExtra("INTNEN_UIN", 0L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_community_played_game, uin)
    }
}
