/*
 * Four favourite lists, each a CommunityListLoader fixed to one favourite type. loadData only
 * forwards to the loader's load, so paging, the failure paths and dropping answers after onDestroy
 * all come from the base class, and onDestroy must be called on the controller itself to stop late
 * rows.
 */
package app.game.center.module.community.presenter.favorite

import app.game.center.module.community.presenter.CommunityListLoader
import app.game.center.module.community.request.CommunityListRequest
import app.game.center.module.favorite.contract.FavoriteController
import app.game.center.module.favorite.contract.FavoriteHost
import com.chad.library.adapter.base.ListCallback

/** A user's favourite posts. */
class PostsFavoriteController(val host: FavoriteHost) :
    CommunityListLoader(CommunityListRequest.TYPE_FAVORITE_POSTS), FavoriteController {
    override fun loadData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) = load(page, pageSize, uin, callback)
}

/** A user's favourite official posts. */
class OfficialPostFavoriteController(val host: FavoriteHost) :
    CommunityListLoader(CommunityListRequest.TYPE_FAVORITE_OFFICIAL_POSTS), FavoriteController {
    override fun loadData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) = load(page, pageSize, uin, callback)
}

/** A user's favourite strategies. */
class StrategyFavoriteController(val host: FavoriteHost) :
    CommunityListLoader(CommunityListRequest.TYPE_FAVORITE_STRATEGIES), FavoriteController {
    override fun loadData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) = load(page, pageSize, uin, callback)
}

/** A user's favourite questions; opening one tells the server its new answers were seen. */
class QaFavoriteController(val host: FavoriteHost) :
    CommunityListLoader(CommunityListRequest.TYPE_FAVORITE_QA), FavoriteController {
    /**
     * Same forwarding as the other three; updateUser is the only behaviour this class adds.
     */
    override fun loadData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) = load(page, pageSize, uin, callback)

    /**
     * Passes null as the callback, so this method neither waits for nor checks the server's
     * answer.
     */
    fun updateUser(questionId: Long) {
        CommunityListRequest.requestQaAnswersSeen(questionId, null)
    }
}
