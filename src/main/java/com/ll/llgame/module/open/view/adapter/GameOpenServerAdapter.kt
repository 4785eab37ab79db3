/*
 * Binds GameOpenServerContentData rows from the holder_game_open_server layout: opening time,
 * server name and a button whose text follows OpenServerCheckManager. This is why a
 * notifyDataSetChanged after a reminder change relabels the buttons.
 */
package com.ll.llgame.module.open.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.DateFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.module.open.manager.OpenServerCheckManager
import com.ll.llgame.module.open.model.GameOpenServerContentData
import com.shengxin.sxgame.R

/** A game's opening servers: time, name and the reminder button; taps on the three go to the child-click listener. */
class GameOpenServerAdapter : BaseQuickAdapter<GameOpenServerContentData, GameOpenServerAdapter.Holder>() {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(getItemView(R.layout.holder_game_open_server, parent))

    class Holder(itemView: View) : BaseViewHolder<GameOpenServerContentData>(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.tv_v5_game_open_server_time)
        val contentView: TextView = itemView.findViewById(R.id.tv_v5_game_open_server_content)
        val buttonView: TextView = itemView.findViewById(R.id.tv_v5_game_open_server_button)

        init {
            b(R.id.tv_v5_game_open_server_time)
            b(R.id.tv_v5_game_open_server_content)
            b(R.id.tv_v5_game_open_server_button)
        }

        override fun m(data: GameOpenServerContentData) {
            super.m(data)
            // openTime is in seconds and the formatter takes milliseconds. Multiplying by 1000L in
            // Long avoids Int overflow: 3,000,000 s becomes 3,000,000,000 ms, which is past Int's
            // maximum.
            timeView.text = DateFormatter.formatRecentDateTime(data.openTime * 1000L)
            contentView.text = data.serverName
            // The check state is read from the shared set at bind time, not stored in the item, so
            // rows show whatever the set holds when they are redrawn.
            buttonView.setText(if (OpenServerCheckManager.getInstance().isChecked(data.id))
                R.string.game_detail_open_server_reminded else R.string.game_detail_open_server_remind)
        }
    }
}
