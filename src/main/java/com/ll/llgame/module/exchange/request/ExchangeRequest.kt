/*
 * Sends account trading requests. Each public method fills an AccountExchangeRequest builder with
 * one type constant and its own fields, and send turns it into a CODE packet posted to a UrlConfig
 * address. Four calls share accountOrderUrl (purchase records, cancel, pay info and pay), so on
 * that address the type alone tells which one is meant.
 */
package com.ll.llgame.module.exchange.request

import app.channel.UrlConfig
import app.init2.BaseRequest
import app.proto.AccountExchangeRequest
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/**
 * The account-trading requests (packet 1131, reply app.proto.AccountExchangeProto). Each returns
 * false when it could not be sent (no network); the callback then is not called.
 */
object ExchangeRequest : BaseRequest() {
    /**
     * The packet code passed to buildPacket for every request here.
     */
    const val CODE = 1131
    /**
     * Values set into the request's type field, one per public method.
     */
    const val TYPE_ACCOUNT_DETAIL = 1
    const val TYPE_INCOME = 2
    const val TYPE_INCOME_HISTORY = 3
    const val TYPE_PURCHASE_RECORD = 4
    const val TYPE_CANCEL_ORDER = 5
    const val TYPE_PAY_INFO = 6
    const val TYPE_PAY = 7

    @JvmStatic
    fun requestAccountDetail(id: Long, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.accountShopUrl, AccountExchangeRequest.newBuilder().setType(TYPE_ACCOUNT_DETAIL).setId(id), callback)

    @JvmStatic
    fun requestIncome(callback: ChatDataCallback?): Boolean =
        send(UrlConfig.userIncomeUrl, AccountExchangeRequest.newBuilder().setType(TYPE_INCOME), callback)

    @JvmStatic
    fun requestIncomeHistory(page: Int, pageSize: Int, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.balanceRecordUrl, AccountExchangeRequest.newBuilder().setType(TYPE_INCOME_HISTORY)
            .setPage(page).setPageSize(pageSize), callback)

    @JvmStatic
    fun requestPurchaseRecord(page: Int, pageSize: Int, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.accountOrderUrl, AccountExchangeRequest.newBuilder().setType(TYPE_PURCHASE_RECORD)
            .setPage(page).setPageSize(pageSize), callback)

    @JvmStatic
    fun cancelOrder(orderNumber: String, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.accountOrderUrl, AccountExchangeRequest.newBuilder().setType(TYPE_CANCEL_ORDER)
            .setOrderNumber(orderNumber), callback)

    /**
     * id carries the account id next to the order number.
     */
    @JvmStatic
    fun requestPayInfo(orderNumber: String, accountId: Long, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.accountOrderUrl, AccountExchangeRequest.newBuilder().setType(TYPE_PAY_INFO)
            .setOrderNumber(orderNumber).setId(accountId), callback)

    /** Starts paying the order: [payType] -1 pays by balance alone. */
    @JvmStatic
    fun pay(orderNumber: String, payType: Int, useBalance: Boolean, callback: ChatDataCallback?): Boolean =
        send(UrlConfig.accountOrderUrl, AccountExchangeRequest.newBuilder().setType(TYPE_PAY)
            .setOrderNumber(orderNumber).setPayType(payType).setUseBalance(useBalance), callback)

    /**
     * Encodes the request, wraps the bytes in a packet with CODE, and returns what NetworkClient's
     * send returns. url and callback are passed on as given, nulls included.
     */
    private fun send(url: String?, request: AccountExchangeRequest.Builder, callback: ChatDataCallback?): Boolean {
        val packet = buildPacket(CODE, request.build().toByteArray())
        return NetworkClient.getInstance().send(url, packet.toByteArray(), callback)
    }
}
