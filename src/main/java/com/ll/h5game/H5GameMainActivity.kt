package com.ll.h5game

import app.init.WebGameBridge

/**
 * The H5 game screen. It runs in one of three game processes (":h5_game1".. ":h5_game3" in the
 * manifest), one subclass each, which ProcessHelper assigns per game. Extras (ViewJumpManager
 * .openGameActivity): INTENT_KEY_GAME_ID, INTENT_KEY_APP_ID, INTENT_KEY_GAME_URL,
 * INTENT_KEY_GAME_NAME; the game page talks to the app through WebGameBridge.
 */
open class H5GameMainActivity : H5BaseActivity() {
    var gameId: String = ""
        private set
    var gameUrl: String = ""
        private set
    var gameName: String = ""
        private set
    lateinit var bridge: WebGameBridge
        private set

    override fun initData() {
        gameId = intent.getStringExtra("INTENT_KEY_GAME_ID") ?: ""
        gameUrl = intent.getStringExtra("INTENT_KEY_GAME_URL") ?: ""
        gameName = intent.getStringExtra("INTENT_KEY_GAME_NAME") ?: ""
    }

    override fun initViews() {
        title = gameName
        bridge = WebGameBridge(null, this, packageName)
        bridge.extraId = gameUrl
        bridge.extraName = gameName
        bridge.bindWebView(binding.webView)
        binding.webView.loadUrl(gameUrl)
    }

    override fun onRefresh() {
        binding.webView.reload()
    }

    class Game1 : H5GameMainActivity()
    class Game2 : H5GameMainActivity()
    class Game3 : H5GameMainActivity()
}
