/*
 * Shows the comment page as a plain page, passing it the game id, board title and game name taken
 * from the launching intent.
 */
package com.ll.llgame.module.comment

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Comments: the plainest screen, reading the extras its opener passes. */
class CommentActivity : BaseActivity() {
    /**
     * Each getter reads the intent on every access; an absent long extra gives 0 and an absent
     * string gives null.
     */
    val gameId: Long get() = intent.getLongExtra("INTENT_KEY_OF_GAME_ID", 0L)
    val boardId: Long get() = intent.getLongExtra("INTENT_KEY_OF_BOARD_ID", 0L)
    val boardTitle: String? get() = intent.getStringExtra("INTENT_KEY_OF_BOARD_TITLE")
    val gameName: String? get() = intent.getStringExtra("INTENT_KEY_OF_GAME_NAME")
    val gameIcon: String? get() = intent.getStringExtra("INTENT_KEY_OF_GAME_ICON")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_comment, gameId, boardTitle, gameName)
    }
}
