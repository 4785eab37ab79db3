/*
 * Opens a plain page and adds a RecyclerView with a vertical linear layout. It sets up the adapter
 * with a StatusView before attaching it. Rows come from the lambda passed to W0. That lambda
 * requests the board for boardId and passes either the error code or the ranked rows to the
 * callback it receives.
 */
package com.ll.llgame.module.main.view.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.StatusView
import com.ll.llgame.module.main.request.MainRequests
import com.ll.llgame.module.main.view.adapter.LeaderBoardAdapter
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R
import lib.game.app.module.main.model.LeaderBoardData

/**
 * A leaderboard (extra INTENT_KEY_BOARD_ID, the board's id): its title and its games, ranked from 1,
 * each row a HolderLeaderBoardListItem that opens the game.
 */
class LeaderBoardActivity : BaseActivity() {
    /**
     * Read from the intent on each access. A missing extra gives 0, which is still sent as the
     * board id.
     */
    val boardId: Int get() = intent.getIntExtra(INTENT_KEY_BOARD_ID, 0)
    val adapter = LeaderBoardAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = showPlainPage(R.string.leader_board_title)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        page.root.addView(list)
        adapter.I0(false)
        adapter.Y0(StatusView().apply { m(this@LeaderBoardActivity) })
        adapter.W0 { _, _, callback ->
            MainRequests.requestLeaderBoard(boardId) { reply, code ->
                if (reply == null) {
                    callback.l(code, "")
                    return@requestLeaderBoard
                }
                // An empty title from the server keeps the page's default title string.
                if (reply.title.isNotEmpty()) page.plainPageTitleBar.setTitle(reply.title)
                // Rank is position plus one, so the first game gets 1 and the third gets 3.
                callback.m(reply.gamesList.mapIndexed { i, game -> LeaderBoardData(game, i + 1) })
            }
        }
        // The adapter is attached only after it is configured.
        list.adapter = adapter
    }

    companion object {
        const val INTENT_KEY_BOARD_ID = "INTENT_KEY_BOARD_ID"
    }
}
