package com.ll.llgame.module.qq_mini_game

import android.app.Activity
import app.minigame.ui.MiniGameHooks
import com.tencent.qqmini.minigame.ui.GameUIProxy
import com.tencent.qqmini.sdk.MiniSDK
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo

/**
 * Starts QQ mini games in the mini-game SDK's game screen, with the host's parts of that screen
 * (MiniGameHooks). The web page sets the scene and the share link of the next launch.
 */
class QQMiniGameHelper private constructor() {
    /** The link the game shares, as the web page gave it. */
    var shareUrl: String? = null
        private set

    fun setShareUrl(url: String?) {
        shareUrl = url
    }

    /** Opens the game [appId]; [from] names the page it was opened from (the launch report carries it). */
    fun startMiniGame(activity: Activity, appId: String, from: String? = null) {
        GameUIProxy.setHooks(MiniGameHooks.INSTANCE)
        val info = MiniAppInfo(appId, currentScene)
        info.launchParam.extendData = from
        MiniSDK.startMiniApp(activity, info)
    }

    companion object {
        private val instance = QQMiniGameHelper()

        /** The scene the next mini games are opened from (reported with their launch); 0 until set. */
        @Volatile
        private var currentScene = 0

        @JvmStatic
        fun getInstance(): QQMiniGameHelper = instance

        @JvmStatic
        fun setScene(value: Int) {
            currentScene = value
        }
    }
}
