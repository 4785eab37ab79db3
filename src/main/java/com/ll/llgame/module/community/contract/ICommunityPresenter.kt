package com.ll.llgame.module.community.contract

import com.chad.library.adapter.base.ListCallback

/** Loads a game's community data for a screen. */
interface ICommunityPresenter {
    /** The game's rebates, all in one page. */
    fun requestRebateList(gameId: Long, callback: ListCallback<*>)

    fun onDestroy()
}
