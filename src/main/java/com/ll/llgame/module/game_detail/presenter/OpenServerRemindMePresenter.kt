package com.ll.llgame.module.game_detail.presenter

import app.util.ToastUtils
import com.ll.llgame.module.common.event.CloseBottomDialogEvent
import com.ll.llgame.module.game_detail.contract.IOpenServerRemindView
import com.ll.llgame.module.game_detail.request.GameDetailRequests
import com.shengxin.sxgame.R
import org.greenrobot.eventbus.EventBus

/**
 * The "remind me when servers open" dialog: it checks the game's opening servers first, and sends
 * the contact the user leaves. A sent contact closes the dialog (CloseBottomDialogEvent).
 */
class OpenServerRemindMePresenter {
    private var view: IOpenServerRemindView? = null

    fun attachView(view: IOpenServerRemindView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /** Asks for a page of the game's opening servers; onDone runs when the answer came while attached. */
    fun requestOpenServerList(gameId: Long, page: Int, pageSize: Int, onDone: () -> Unit) {
        GameDetailRequests.send(GameDetailRequests.OPEN_SERVERS, { setGameId(gameId).setPage(page).setPageSize(pageSize) }) { _, _ ->
            if (view == null) return@send
            onDone()
        }
    }

    fun submitRemindContact(gameId: Long, contact: String) {
        GameDetailRequests.send(GameDetailRequests.REMIND_CONTACT, { setGameId(gameId).setText(contact) }) { reply, _ ->
            if (reply == null) {
                ToastUtils.show(R.string.gp_game_no_net)
            } else {
                ToastUtils.show("提交成功，开服时将通知您")
                EventBus.getDefault().post(CloseBottomDialogEvent())
            }
        }
    }
}
