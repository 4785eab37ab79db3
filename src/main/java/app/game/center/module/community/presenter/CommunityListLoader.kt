package app.game.center.module.community.presenter

import app.game.center.module.community.request.CommunityListRequest
import app.game.center.module.favorite.model.BaseMyFavoriteData
import com.chad.library.adapter.base.ListCallback
import proto.community.CommunityListResponse
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Loads one of a user's community lists ([type], a CommunityListRequest.TYPE_*) page by page and
 * hands the rows (BaseMyFavoriteData) to the list's callback; a failed or refused page fails the
 * callback. After onDestroy the answers still on their way are dropped.
 */
abstract class CommunityListLoader(private val type: Int) {
    @Volatile
    private var destroyed = false

    fun load(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) {
        val sent = CommunityListRequest.requestList(type, uin, page, pageSize, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                if (destroyed) return
                val response = result.data as? CommunityListResponse
                if (response == null || response.result != 0) {
                    callback.k()
                } else {
                    callback.m(response.itemsList.map { BaseMyFavoriteData(it) })
                }
            }

            override fun onFailure(result: ResponseWrapper) {
                if (!destroyed) callback.k()
            }
        })
        if (!sent) {
            callback.k()
        }
    }

    fun onDestroy() {
        destroyed = true
    }
}
