package com.ll.llgame.module.community.presenter

import com.chad.library.adapter.base.ListCallback
import com.ll.llgame.module.community.contract.ICommunityPresenter
import com.ll.llgame.module.community.contract.ICommunityView
import core.game.app.feature.community.view.data.PostData
import proto.community.PostVote
import com.ll.llgame.module.game_detail.request.GameDetailRequests
import proto.data.GameDetail
import proto.data.SoftDataProto

/**
 * A game's community posts, page by page, and its rebates. The screen is told when a page came;
 * a full first page collapses the list, a later page expands it.
 */
class CommunityPresent : ICommunityPresenter {
    private var view: ICommunityView? = null
    private var softData: SoftDataProto? = null
    private var softDataEx: GameDetail? = null

    fun attachView(view: ICommunityView) {
        this.view = view
    }

    fun setSoftData(softData: SoftDataProto) {
        this.softData = softData
    }

    fun setSoftDataEx(softDataEx: GameDetail?) {
        this.softDataEx = softDataEx
    }

    /** A page (from 1) of the game's posts; [tag] narrows them to posts with that tag (null: all). */
    fun requestCommunityList(gameId: Long, page: Int, pageSize: Int, tag: String?, callback: ListCallback<*>) {
        GameDetailRequests.send(GameDetailRequests.COMMUNITY_POSTS, {
            setGameId(gameId).setPage(page).setPageSize(pageSize).setText(tag ?: "")
        }) { reply, code ->
            if (reply == null) {
                callback.l(code, "")
                return@send
            }
            callback.m(reply.postsList.map { PostData().apply { post = it; gameData = softData; voteData = PostVote.getDefaultInstance() } })
            val view = view ?: return@send
            view.onDataLoadFinish()
            if (page > 1) {
                view.onCommunityListExpand()
            } else if (reply.postsCount >= pageSize) {
                view.onCommunityListCollapse()
            }
        }
    }

    override fun requestRebateList(gameId: Long, callback: ListCallback<*>) {
        GameDetailRequests.send(GameDetailRequests.REBATES, { setGameId(gameId) }) { reply, code ->
            if (reply == null) {
                callback.l(code, "")
            } else {
                callback.m(reply.rebatesList)
                callback.finish()
            }
        }
    }

    override fun onDestroy() {
        view = null
    }
}
