/*
 * Sends queries to UrlConfig.gameSearchUrl: each method wraps its one payload message in a
 * ServerRequest with flag 0 and its own request type, serializes it, frames it through the
 * inherited buildPacket with the value 1521, and posts the bytes through the NetworkClient
 * instance. Replies reach the caller only through the ChatDataCallback, while the Boolean return
 * is whatever NetworkClient.send reports for the send attempt. No state is kept between calls.
 */
package app.network.query

import app.channel.UrlConfig
import app.init2.BaseRequest
import protocol.EmptyMessage
import protocol.IdMessage
import protocol.ParamMessage
import protocol.ServerRequest
import protocol.StringMessage
import protocol.StringRequest
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/**
 * Stateless singleton: every call builds a fresh request, so the methods can be called in any
 * order.
 */
object QuerySender : BaseRequest() {
    /**
     * 发送单个字符串请求
     */
    fun sendTextRequest(text: String?, callback: ChatDataCallback?): Boolean {
        val contentBuilder = StringMessage.newBuilder()
        contentBuilder.setText(text)
        val content = contentBuilder.build()
        
        val requestBuilder = ServerRequest.newBuilder()
        requestBuilder.setFlag(0)
        requestBuilder.setStringMessage(content)
        // Each method pairs its payload with a distinct type, 3 here and then 1, 7, 5 and 9 below,
        // so keep the pair matched when adding a method.
        requestBuilder.setRequestType(3)
        
        // Every method passes 1521, so the requests differ only in the ServerRequest bytes,
        // chiefly the payload and request type.
        val packet = buildPacket(1521, requestBuilder.build().toByteArray())
        // The result of send is returned as is, and any response is delivered to callback, which
        // the signature allows to be null.
        return NetworkClient.getInstance().send(
            UrlConfig.gameSearchUrl,
            packet.toBytes(),
            callback
        )
    }
    
    /**
     * 发送带参数
     */
    fun sendParamRequest(param1: Int, param2: Int, param3: String?, callback: ChatDataCallback?): Boolean {
        val contentBuilder = ParamMessage.newBuilder()
        contentBuilder.setParam1(param1)
        contentBuilder.setParam2(param2)
        contentBuilder.setParam3(param3)
        val content = contentBuilder.build()
        
        val requestBuilder = ServerRequest.newBuilder()
        requestBuilder.setFlag(0)
        requestBuilder.setParamMessage(content)
        requestBuilder.setRequestType(1)
        
        val packet = buildPacket(1521, requestBuilder.build().toByteArray())
        return NetworkClient.getInstance().send(
            UrlConfig.gameSearchUrl,
            packet.toBytes(),
            callback
        )
    }
    
    /**
     * 发送ID
     */
    fun sendIdRequest(id: Int, callback: ChatDataCallback?): Boolean {
        val contentBuilder = IdMessage.newBuilder()
        contentBuilder.setId(id)
        val content = contentBuilder.build()
        
        val requestBuilder = ServerRequest.newBuilder()
        requestBuilder.setFlag(0)
        requestBuilder.setIdMessage(content)
        requestBuilder.setRequestType(7)
        
        val packet = buildPacket(1521, requestBuilder.build().toByteArray())
        return NetworkClient.getInstance().send(
            UrlConfig.gameSearchUrl,
            packet.toBytes(),
            callback
        )
    }
    
    /**
     * 发送无参数请求
     */
    fun sendEmptyRequest(callback: ChatDataCallback?): Boolean {
        // There are no fields to fill, so the empty message is built in one step and the request
        // type alone sets this request apart.
        val content = EmptyMessage.newBuilder().build()
        
        val requestBuilder = ServerRequest.newBuilder()
        requestBuilder.setFlag(0)
        requestBuilder.setEmptyMessage(content)
        requestBuilder.setRequestType(5)
        
        val packet = buildPacket(1521, requestBuilder.build().toByteArray())
        return NetworkClient.getInstance().send(
            UrlConfig.gameSearchUrl,
            packet.toBytes(),
            callback
        )
    }
    
    /**
     * 发送带 key 的请求
     */
    fun sendKeyedRequest(key: String?, callback: ChatDataCallback?): Boolean {
        val contentBuilder = StringRequest.newBuilder()
        contentBuilder.setKey(key)
        val content = contentBuilder.build()
        
        val requestBuilder = ServerRequest.newBuilder()
        requestBuilder.setFlag(0)
        requestBuilder.setStringRequest(content)
        requestBuilder.setRequestType(9)
        
        val packet = buildPacket(1521, requestBuilder.build().toByteArray())
        return NetworkClient.getInstance().send(
            UrlConfig.gameSearchUrl,
            packet.toBytes(),
            callback
        )
    }
}
