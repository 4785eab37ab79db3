package app.stat.events

/** Ids of reported events that more than one screen sends. */
object ReportEvents {
    /** A user's community page was opened (params: page it was opened from, uin). */
    const val COMMUNITY_PAGE = 2960

    /** A favourite question was opened from the user's favourites. */
    const val FAVORITE_QA_CLICK = 2962

    /** A post card's reply button was tapped (params: appName, pkgName, postID). */
    const val COMMENT_REPLY = 1875

    /** The same event under the name the game detail's post card gives it. */
    const val EVENT_REPLY_BUTTON_CLICK = COMMENT_REPLY

    /** Where a post card's user info was tapped: the game detail's post list. */
    const val SOURCE_GAME_DETAIL_POST = 1
}
