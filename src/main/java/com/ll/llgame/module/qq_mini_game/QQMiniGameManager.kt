package com.ll.llgame.module.qq_mini_game

import android.app.Activity

/** Opens a game's QQ mini game from the game pages (detail page, purchase popup). */
class QQMiniGameManager private constructor() {

    /** Opens the mini game [appId] of the app's game [gameId]; [from] names the opening page. */
    fun openGame(activity: Activity, appId: String, gameId: Long, from: String) {
        QQMiniGameHelper.getInstance().startMiniGame(activity, appId, "$from|$gameId")
    }

    companion object {
        private val INSTANCE = QQMiniGameManager()

        fun getInstance(): QQMiniGameManager = INSTANCE
    }
}
