/*
 * Requests one game's detail. The package name and game id go into a DetailRequestInfo, which is
 * wrapped in a GameDataProto of data type 3, packed by buildPacket under 1507 and sent to the
 * game-list detail URL.
 */
package app.module.game.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import proto.DetailRequestInfo
import proto.GameDataProto
import proto.data.request.RequestCallback
import proto.net.NetworkClient

/** A game's detail by package name or id (reply GameDataProto.softDataList). */
object DetailRequest : BaseRequest() {
    const val DATA_TYPE_DETAIL = 3

    @JvmStatic
    fun requestDetail(pkgName: String?, gameId: Long, callback: RequestCallback?): Boolean {
        // A null package name is sent as an empty string, leaving the id as the only set value.
        val info = DetailRequestInfo.newBuilder().setPkgName(pkgName ?: "").setGameId(gameId).build()
        val coreData = GameDataProto.newBuilder()
                .setResult(0)
                .setDataType(DATA_TYPE_DETAIL)
                .setDetailRequest(info)
                .build()
        val packet = buildPacket(1507, coreData.toByteArray())
        // Returns NetworkClient.send's result; the RequestCallback is adapted to a
        // ChatDataCallback.
        return NetworkClient.getInstance().send(UrlConfig.gameListDetailUrl, packet.toByteArray(), RequestCallback.toChatDataCallback(callback))
    }
}
