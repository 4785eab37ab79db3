/*
 * Builds and sends the startup requests. Each one puts an empty request message into a V5DataProto
 * under command 1600. initRequests pairs each request with its callback. It fires the three sends
 * one after another without waiting and drops their Boolean results, so each callback updates
 * InitManager independently of the others.
 */
package app.init2

import app.channel.UrlConfig
import proto.AdCollectionRequest
import proto.EntranceConfigRequest
import proto.InitDataRequest
import proto.V5DataProto
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/**
 * Requests sent during app initialisation; [initRequests] fires all three
 * with their response callbacks.
 */
object InitRequests : BaseRequest() {

    /**
     * Sends an AdCollectionRequest with data type 13 to adCollectionUrl. initRequests pairs it
     * with AdCollectionCallback.
     */
    fun requestNavConfig(listener: ChatDataCallback?): Boolean {
        val config = AdCollectionRequest.newBuilder().build()
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setAdCollectionRequest(config)
                .setDataType(13)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.adCollectionUrl, wrapper.toByteArray(), listener)
    }

    /**
     * Sends an EntranceConfigRequest with data type 23 to gamePageUrl. initRequests pairs it with
     * ConfigEntranceCallback.
     */
    fun requestAdConfig(listener: ChatDataCallback?): Boolean {
        val config = EntranceConfigRequest.newBuilder().build()
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setEntranceConfigRequest(config)
                .setDataType(23)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePageUrl, wrapper.toByteArray(), listener)
    }

    fun initRequests() {
        requestStartupConfig(InitDataCallback())
        requestAdConfig(ConfigEntranceCallback())
        requestNavConfig(AdCollectionCallback())
    }

    /**
     * Sent with data type 1 to gamePageUrl. initRequests pairs it with InitDataCallback.
     */
    fun requestStartupConfig(listener: ChatDataCallback?): Boolean {
        val sdkInfo = InitDataRequest.newBuilder()
        sdkInfo.build()
        // The builder itself is handed over, not the message built above.
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setInitDataRequest(sdkInfo)
                .setDataType(1)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePageUrl, wrapper.toByteArray(), listener)
    }
}
