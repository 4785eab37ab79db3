package com.ll.llgame.view.activity

/**
 * An H5 game's coupon/product page: the in-app web page, with the game's name and address it was
 * opened for (H5_GAME_NAME_INTENT_KEY, H5_GAME_URL_INTENT_KEY).
 */
class LLH5GameProductWebActivity : SimpleWebViewActivity() {
    val url: String? get() = intent.getStringExtra("webview_url")
    val webViewType: Int get() = intent.getIntExtra("WEBVIEW_TYPE", 1000)
    val gameUrl: String? get() = intent.getStringExtra("H5_GAME_URL_INTENT_KEY")
    val gameName: String? get() = intent.getStringExtra("H5_GAME_NAME_INTENT_KEY")
}
