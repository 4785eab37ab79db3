/*
 * Loads a game's opening servers page by page and sets or clears reminders on them through
 * GameDetailRequests. The reminded server ids go into the shared OpenServerCheckManager. Call
 * attachView and setSoftData first: without the game, each request goes out with game id 0, and
 * without the view the list is not redrawn after a reminder changes.
 */
package com.ll.llgame.module.open.presenter

import app.util.ToastUtils
import com.chad.library.adapter.base.ListCallback
import com.ll.llgame.module.game_detail.request.GameDetailRequests
import com.ll.llgame.module.open.contract.IOpenServerView
import com.ll.llgame.module.open.manager.OpenServerCheckManager
import com.ll.llgame.module.open.model.GameOpenServerContentData
import com.shengxin.sxgame.R
import proto.data.SoftDataProto

/** A game's opening servers, page by page, and the user's reminders for them (check / cancelCheck). */
class OpenServerPresenter {
    private var view: IOpenServerView? = null
    private var softData: SoftDataProto? = null

    fun attachView(view: IOpenServerView) {
        this.view = view
    }

    fun setSoftData(softData: SoftDataProto) {
        this.softData = softData
    }

    fun requestOpenServerList(page: Int, pageSize: Int, callback: ListCallback<*>) {
        val gameId = softData?.id ?: 0L
        GameDetailRequests.send(GameDetailRequests.OPEN_SERVERS, { setGameId(gameId).setPage(page).setPageSize(pageSize) }) { reply, code ->
            if (reply == null) {
                callback.l(code, "")
                return@send
            }
            // The checked ids of each page go into the shared set before the items are passed on,
            // so rows bind with the right button text. Ids the reply does not list are left as
            // they were.
            reply.checkedServerIdsList.forEach { OpenServerCheckManager.getInstance().setChecked(it, true) }
            callback.m(reply.serversList.map { GameOpenServerContentData(it.id, it.openTime, it.serverName) })
        }
    }

    /** Asks to be reminded when the server opens. */
    fun check(item: GameOpenServerContentData) {
        setReminder(item, GameDetailRequests.CHECK_SERVER, true)
    }

    fun cancelCheck(item: GameOpenServerContentData) {
        setReminder(item, GameDetailRequests.UNCHECK_SERVER, false)
    }

    /**
     * The shared set changes only after a reply arrives. With no reply, a no-network toast shows
     * and both the state and the list stay as they were.
     */
    private fun setReminder(item: GameOpenServerContentData, dataType: Int, checked: Boolean) {
        val gameId = softData?.id ?: 0L
        GameDetailRequests.send(dataType, { setGameId(gameId).setTargetId(item.id) }) { reply, _ ->
            if (reply == null) {
                ToastUtils.show(R.string.gp_game_no_net)
                return@send
            }
            OpenServerCheckManager.getInstance().setChecked(item.id, checked)
            view?.openServerAdapter?.notifyDataSetChanged()
        }
    }
}
