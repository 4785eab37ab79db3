package com.ll.llgame.module.game_detail.contract

/** Loads the detail page's game (by id, else by package name) and acts on it. */
interface IGameDetailPresenter {
    fun setPkgName(pkgName: String)

    fun setGameId(gameId: Long)

    /** First load: loading state, then the content or the error view. */
    fun requestGameDetail()

    /** Loads again and hands the new data to onSoftDataChanged. */
    fun refreshGameDetail()

    fun joinTestFlight(testId: Long)
}
