/*
 * Two adapters over BaseQuickAdapter build their holders from one layout each, inflated with the
 * given parent. viewType is never read, so every row of an adapter uses the same holder type.
 */
package com.ll.llgame.module.main.view.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ll.llgame.module.main.view.widget.holder.HolderLeaderBoardListItem
import com.ll.llgame.module.main.view.widget.holder.HolderMineGameItem
import com.shengxin.sxgame.R
import lib.game.app.module.main.model.LeaderBoardData
import lib.game.app.module.main.model.MineGameData

/** The Mine tab's game rows (played and reserved games). */
class MineGameAdapter : BaseQuickAdapter<MineGameData, HolderMineGameItem>() {
    /**
     * Each call wraps a fresh holder_mine_game_item view in a HolderMineGameItem.
     */
    override fun y0(parent: ViewGroup, viewType: Int): HolderMineGameItem =
            HolderMineGameItem(getItemView(R.layout.holder_mine_game_item, parent))
}

/** A leaderboard's rows. */
class LeaderBoardAdapter : BaseQuickAdapter<LeaderBoardData, HolderLeaderBoardListItem>() {
    /**
     * Each call wraps a fresh holder_leader_board_list_item view in a HolderLeaderBoardListItem.
     */
    override fun y0(parent: ViewGroup, viewType: Int): HolderLeaderBoardListItem =
            HolderLeaderBoardListItem(getItemView(R.layout.holder_leader_board_list_item, parent))
}
