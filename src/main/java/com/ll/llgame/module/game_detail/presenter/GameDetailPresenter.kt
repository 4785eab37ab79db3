package com.ll.llgame.module.game_detail.presenter

import app.util.ToastUtils
import com.ll.llgame.module.game_detail.contract.GameDetailView
import com.ll.llgame.module.game_detail.contract.IGameDetailPresenter
import com.ll.llgame.module.game_detail.request.GameDetailRequests

/**
 * Loads the page's game from the server, by id when it has one, else by package name. The first
 * load hands the detail, then the game, then the ads to the view; a refresh hands them to
 * onSoftDataChanged.
 */
class GameDetailPresenter(private val view: GameDetailView) : IGameDetailPresenter {
    private var pkgName = ""
    private var gameId = 0L

    override fun setPkgName(pkgName: String) {
        this.pkgName = pkgName
    }

    override fun setGameId(gameId: Long) {
        this.gameId = gameId
    }

    override fun requestGameDetail() {
        GameDetailRequests.send(GameDetailRequests.DETAIL, { setGameId(this@GameDetailPresenter.gameId).setPkgName(this@GameDetailPresenter.pkgName) }) { reply, code ->
            if (reply == null) {
                view.showErrorView()
                view.onRequestFail(code, "")
                return@send
            }
            gameId = reply.softData.id
            view.setSoftDataEx(reply.detail)
            view.setSoftData(reply.softData)
            view.setAdData(if (reply.hasBannerAd()) reply.bannerAd else null,
                    if (reply.hasFloatAd()) reply.floatAd else null, reply.adType)
            view.showContentView()
        }
    }

    override fun refreshGameDetail() {
        GameDetailRequests.send(GameDetailRequests.DETAIL, { setGameId(this@GameDetailPresenter.gameId).setPkgName(this@GameDetailPresenter.pkgName) }) { reply, code ->
            if (reply == null) {
                view.onRequestFail(code, "")
            } else {
                view.onSoftDataChanged(reply.softData, reply.detail)
            }
        }
    }

    /** Joins the test; the page is refreshed to show it joined. Needs a signed-in user (the page checks). */
    override fun joinTestFlight(testId: Long) {
        view.showLoading()
        GameDetailRequests.send(GameDetailRequests.JOIN_TEST_FLIGHT, { setGameId(this@GameDetailPresenter.gameId).setTargetId(testId) }) { reply, code ->
            view.hideLoading()
            if (reply == null) {
                view.onRequestFail(code, "")
            } else {
                ToastUtils.show("已参加内测")
                refreshGameDetail()
            }
        }
    }
}
