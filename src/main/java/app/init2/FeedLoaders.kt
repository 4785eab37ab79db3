package app.init2

import app.channel.UrlConfig
import proto.data.FeedListRequest
import proto.data.TaskDataRequest
import proto.data.VoucherRequest
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/** The game feed's task request (code 1604, reply proto.data.TaskDataResponse). */
object GameLoader : BaseRequest() {
    const val CODE = 1604

    /** False when it is not sent (no network): the callback then is not called. */
    @JvmStatic
    fun requestGameTask(gameId: Long, callback: ChatDataCallback?): Boolean {
        val packet = buildPacket(CODE, TaskDataRequest.newBuilder().setGameId(gameId).build().toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.tryTaskUrl, packet.toByteArray(), callback)
    }
}

/** A page of the game feed (code 1603, reply proto.data.FeedListResponse). */
object DataLoader : BaseRequest() {
    const val CODE = 1603

    /** [offset] items are skipped; [tabIds] are the post types asked for (null: all). */
    @JvmStatic
    fun requestCommunityPosts(gameId: Long, offset: Int, pageSize: Int, tabIds: List<Int>?, callback: ChatDataCallback?): Boolean {
        val request = FeedListRequest.newBuilder().setGameId(gameId).setOffset(offset).setPageSize(pageSize)
        if (tabIds != null) {
            request.addAllTabIds(tabIds)
        }
        val packet = buildPacket(CODE, request.build().toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePostUrl, packet.toByteArray(), callback)
    }
}

/** The game's vouchers of some types (code 1605, reply proto.data.VoucherResponse). */
object CardLoader : BaseRequest() {
    const val CODE = 1605

    @JvmStatic
    fun requestVoucherList(page: Int, types: ArrayList<Int>, gameId: Long, callback: ChatDataCallback?): Boolean {
        val request = VoucherRequest.newBuilder().setPage(page).addAllTypes(types).setGameId(gameId).build()
        val packet = buildPacket(CODE, request.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.voucherInfoUrl, packet.toByteArray(), callback)
    }
}
