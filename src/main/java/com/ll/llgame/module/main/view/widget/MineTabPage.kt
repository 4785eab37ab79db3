/*
 * Builds the Mine tab as a vertical column: the user header, a fixed "my games" caption and a
 * RecyclerView that takes the remaining height. The list adapter gets its data through load, which
 * also fills the header, so each list load refreshes both. While attached, the page observes
 * UserCenterEngine, and each user-state event goes on to the adapter.
 */
package com.ll.llgame.module.main.view.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.UserInfoManager
import app.usercenter.callback.UserCenterEngine
import app.usercenter.callback.UserStateObserver
import com.chad.library.adapter.base.StatusView
import com.ll.llgame.module.main.model.HolderMineTabUserLayoutData
import com.ll.llgame.module.main.request.MainRequests
import com.ll.llgame.module.main.view.adapter.MineGameAdapter
import com.shengxin.sxgame.R
import lib.game.app.module.main.model.MineGameData

/**
 * The home screen's Mine tab: the user header (HolderMineTabUserLayout) over the user's played and
 * reserved games. Signed in, both come from the server (and again after each change of the user);
 * signed out, the header shows its sign-in state and the list is empty.
 */
class MineTabPage(context: Context) : LinearLayout(context), UserStateObserver {
    val userLayout = HolderMineTabUserLayout(context, null)
    val gameList = RecyclerView(context)
    val adapter = MineGameAdapter()

    init {
        orientation = VERTICAL
        addView(userLayout)
        addView(TextView(context).apply {
            setText(R.string.mine_tab_my_games)
            setPadding(30, 20, 30, 10)
        })
        // Height 0 with weight 1 lets the list fill whatever height the header and caption leave.
        addView(gameList, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        gameList.layoutManager = LinearLayoutManager(context)
        adapter.I0(false)
        adapter.Y0(StatusView().apply { m(context) })
        // The loader ignores the paging arguments. It hands load's games to callback.m, or the
        // request's code to callback.l when there are no games.
        adapter.W0 { _, _, callback -> load { games, code -> if (games != null) callback.m(games) else callback.l(code, "") } }
        gameList.adapter = adapter
    }

    private fun load(onGames: (List<MineGameData>?, Int) -> Unit) {
        // Signed out, no request is sent: the header gets a default HolderMineTabUserLayoutData
        // and the list gets an empty result with code 0.
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            userLayout.setData(HolderMineTabUserLayoutData())
            onGames(emptyList(), 0)
            return
        }
        MainRequests.requestMineTab { reply, code ->
            val data = HolderMineTabUserLayoutData()
            // With no reply the header still gets data, but nothing is copied and isDataLoaded is
            // never set to true.
            if (reply != null) {
                data.isDataLoaded = true
                data.monthCardInfo = reply.monthCardInfo
                data.userType = reply.userType
                data.userTypeName = reply.userTypeName
                data.voucherCount = reply.voucherCount
                data.giftCount = reply.giftCount
                data.balance = reply.balance
            }
            userLayout.setData(data)
            // A null reply gives null games, which the loader reports as a failure with the
            // request's code. Each entry becomes a MineGameData with the constant 1 in its third
            // argument.
            onGames(reply?.gamesList?.map {
                MineGameData(it.game, it.mode, 1, it.onlineStatus, it.desc, it.preOrderText)
            }, code)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is paired with the removal in onDetachedFromWindow, so the engine holds the page
        // only while it is attached to a window.
        UserCenterEngine.getInstance().addObserver(this)
    }

    override fun onDetachedFromWindow() {
        UserCenterEngine.getInstance().removeObserver(this)
        super.onDetachedFromWindow()
    }

    /** Signed in (1), out (2) or the user's info changed (3): load again. */
    override fun onStateChanged(event: Int) {
        adapter.Z0()
    }
}
