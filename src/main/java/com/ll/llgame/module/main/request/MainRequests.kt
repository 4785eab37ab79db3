/*
 * Sends one packet per call through NetworkClient, each with its own URL and code, and turns the
 * outcome into a nullable reply plus an error code. The reply's own result field is not checked.
 * Any reply of the expected type counts as success with code 0.
 */
package com.ll.llgame.module.main.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import com.google.protobuf.MessageLite
import proto.data.LeaderBoardProto
import proto.data.MineTabProto
import proto.net.ChatDataCallback
import proto.net.NetworkClient
import proto.net.ResponseWrapper

/** The home screen's packets: the signed-in user's Mine tab (1901) and a leaderboard (1902). */
object MainRequests : BaseRequest() {
    const val CODE_MINE_TAB = 1901
    const val CODE_LEADER_BOARD = 1902

    /** The reply (null and the error code on failure) goes to the callback on the main thread. */
    fun requestMineTab(callback: (MineTabProto?, Int) -> Unit): Boolean =
            send(UrlConfig.userAccountUrl, CODE_MINE_TAB, MineTabProto.getDefaultInstance(), callback)

    fun requestLeaderBoard(boardId: Int, callback: (LeaderBoardProto?, Int) -> Unit): Boolean =
            send(UrlConfig.gameListUrl, CODE_LEADER_BOARD, LeaderBoardProto.newBuilder().setBoardId(boardId).build(), callback)

    /**
     * Because T is reified, the cast can check the reply's type: null data or another type yields
     * null with ERROR_DECODE. The callback is crossinline because it is called inside the
     * anonymous ChatDataCallback.
     */
    private inline fun <reified T : MessageLite> send(url: String?, code: Int, request: MessageLite, crossinline callback: (T?, Int) -> Unit): Boolean {
        val sent = NetworkClient.getInstance().send(url, buildPacket(code, request.toByteArray()).toByteArray(), object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.data as? T
                callback(reply, if (reply == null) NetworkClient.ERROR_DECODE else 0)
            }

            override fun onFail(result: ResponseWrapper) {
                callback(null, result.errorCode)
            }
        })
        // When NetworkClient refuses the packet, the callback gets ERROR_NETWORK at once on the
        // caller's thread, and false is returned.
        if (!sent) {
            callback(null, NetworkClient.ERROR_NETWORK)
        }
        return sent
    }
}
