package app.game.center.module.community.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import proto.community.CommunityListRequest as ListRequest
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/**
 * The community list requests (packet 1121, reply proto.community.CommunityListResponse): a user's
 * favourites and published content by page, a user's community page, the Q&A "new answer" mark and
 * the post search. False when not sent (no network); the callback then is not called.
 */
object CommunityListRequest : BaseRequest() {
    const val CODE = 1121
    const val TYPE_FAVORITE_POSTS = 1
    const val TYPE_FAVORITE_OFFICIAL_POSTS = 2
    const val TYPE_FAVORITE_STRATEGIES = 3
    const val TYPE_FAVORITE_QA = 4
    const val TYPE_PUBLISHED_POSTS = 11
    const val TYPE_PUBLISHED_ANSWERS = 12
    const val TYPE_PUBLISHED_QUESTIONS = 13
    const val TYPE_PUBLISHED_STRATEGIES = 14
    const val TYPE_QA_ANSWERS_SEEN = 20
    const val TYPE_USER_PAGE = 30
    const val TYPE_SEARCH_POSTS = 40
    const val TYPE_FAVORITE_POST = 50

    /** A page (from 1) of one of [uin]'s lists (TYPE_FAVORITE_* / TYPE_PUBLISHED_*). */
    @JvmStatic
    fun requestList(type: Int, uin: Long, page: Int, pageSize: Int, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.favoriteListUrl, ListRequest.newBuilder().setType(type).setUin(uin).setPage(page).setPageSize(pageSize), callback)

    /** The signed-in user has seen the new answers of the question. */
    @JvmStatic
    fun requestQaAnswersSeen(questionId: Long, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.favoriteListUrl, ListRequest.newBuilder().setType(TYPE_QA_ANSWERS_SEEN).setId(questionId), callback)

    /** [uin]'s community page: its nickname and whether it hides its content from others. */
    @JvmStatic
    fun requestUserPage(uin: Long, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.communityPostUrl, ListRequest.newBuilder().setType(TYPE_USER_PAGE).setUin(uin), callback)

    @JvmStatic
    fun searchPosts(keyword: String, page: Int, pageSize: Int, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.communityPostUrl, ListRequest.newBuilder().setType(TYPE_SEARCH_POSTS).setKeyword(keyword)
            .setPage(page).setPageSize(pageSize), callback)

    /** Saves the post to the signed-in user's favourites ([favorite] true) or takes it out. */
    @JvmStatic
    fun requestFavorite(postId: Long, favorite: Boolean, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.favoriteListUrl, ListRequest.newBuilder().setType(TYPE_FAVORITE_POST).setId(postId).setFavorite(favorite), callback)

    private fun send(url: String?, request: ListRequest.Builder, callback: ChatDataCallback?): Boolean {
        val packet = buildPacket(CODE, request.build().toByteArray())
        return NetworkClient.getInstance().send(url, packet.toByteArray(), callback)
    }
}
