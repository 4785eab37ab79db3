package app.game.feed.contract

/** The screen of a game's feed: its empty or its content view. */
interface FeedView {
    fun showEmptyView()

    fun showContentView()
}
