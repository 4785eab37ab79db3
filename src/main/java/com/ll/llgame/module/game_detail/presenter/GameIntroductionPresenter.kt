package com.ll.llgame.module.game_detail.presenter

import com.ll.llgame.module.game_detail.request.GameDetailRequests
import com.ll.llgame.module.game_detail.view.activity.GameDetailIntroductionCallback
import proto.data.GameDetail
import proto.data.SoftDataProto

/** Loads the game's introduction for the introduction dialog, which its callback shows. */
class GameIntroductionPresenter {
    private var callback: GameDetailIntroductionCallback? = null

    fun setCallback(callback: GameDetailIntroductionCallback) {
        this.callback = callback
    }

    fun requestIntroduction(softData: SoftDataProto, softDataEx: GameDetail?) {
        GameDetailRequests.send(GameDetailRequests.INTRODUCTION, { setGameId(softData.id) }) { reply, code ->
            val callback = callback ?: return@send
            if (reply == null) {
                callback.onFail(code)
            } else {
                callback.onSuccess(softData, softDataEx, reply.introduction)
            }
        }
    }

    /** The screen is gone: a late answer is dropped. */
    fun release() {
        callback = null
    }
}
