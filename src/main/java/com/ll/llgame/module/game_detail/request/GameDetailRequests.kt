package com.ll.llgame.module.game_detail.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import proto.data.GameDetailProto
import proto.net.ChatDataCallback
import proto.net.NetworkClient
import proto.net.ResponseWrapper

/**
 * The detail page's packets (code 1900, GameDetailProto): [send] fills the request of a data type
 * and hands the reply (null and an error code on failure) to the callback on the main thread.
 */
object GameDetailRequests : BaseRequest() {
    const val CODE = 1900

    const val DETAIL = 1
    const val JOIN_TEST_FLIGHT = 2
    const val OPEN_SERVERS = 3
    const val CHECK_SERVER = 4
    const val UNCHECK_SERVER = 5
    const val REMIND_CONTACT = 6
    const val VOUCHER_DISCOUNT = 7
    const val INTRODUCTION = 8
    const val FOLLOW_STATE = 11
    const val FOLLOW = 12
    const val AD_CAMPAIGN = 13
    const val RESERVE = 14

    /** The server's answer for a game taken off the shelf. */
    const val RESULT_OFF_SHELF = 2

    /** False (and the callback told NetworkClient.ERROR_NETWORK) when the packet could not be sent. */
    fun send(dataType: Int, fill: GameDetailProto.Builder.() -> Unit, callback: (GameDetailProto?, Int) -> Unit): Boolean {
        val request = GameDetailProto.newBuilder().setDataType(dataType).apply(fill).build()
        val sent = NetworkClient.getInstance().send(UrlConfig.gamePageUrl, buildPacket(CODE, request.toByteArray()).toByteArray(),
                object : ChatDataCallback {
                    override fun onSuccess(result: ResponseWrapper) {
                        val reply = result.data as? GameDetailProto
                        if (reply == null || reply.result != 0) {
                            callback(null, reply?.result ?: NetworkClient.ERROR_DECODE)
                        } else {
                            callback(reply, 0)
                        }
                    }

                    override fun onFail(result: ResponseWrapper) {
                        callback(null, result.errorCode)
                    }
                })
        if (!sent) {
            callback(null, NetworkClient.ERROR_NETWORK)
        }
        return sent
    }
}
