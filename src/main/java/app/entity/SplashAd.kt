package app.entity

/** The splash ad the server hands out: JSON {id, showType, pic_url, game_id}. */
data class SplashAd(
    val id: Int,
    val showType: Int,
    val picUrl: String,
    val gameId: Int
)
