/*
 * Turns exchange replies into view calls for the income screen and the purchase-record list. Each
 * request method sends through ExchangeRequest and treats three outcomes alike as failure: a
 * rejected or unreadable reply, a failed call, and a request that was never sent. acceptedReply is
 * the shared check: only an AccountExchangeProto with result 0 counts. attachView must come before
 * a request for its outcome to reach the view, and onDestroy drops the view so later replies go
 * nowhere.
 */
package com.ll.llgame.module.exchange.presenter

import app.proto.AccountExchangeProto
import app.util.ToastUtils
import com.shengxin.sxgame.R
import com.chad.library.adapter.base.ListCallback
import com.ll.llgame.module.exchange.contract.MineIncomePresenter
import com.ll.llgame.module.exchange.contract.MineIncomeView
import com.ll.llgame.module.exchange.contract.PurchaseRecordPresenter
import com.ll.llgame.module.exchange.contract.PurchaseRecordView
import com.ll.llgame.module.exchange.model.HolderPurchaseRecordItemData
import com.ll.llgame.module.exchange.model.MineIncomeData
import com.ll.llgame.module.exchange.request.ExchangeRequest
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/** The reply of an exchange request when it came back accepted, else null. */
internal fun ResponseWrapper.acceptedReply(): AccountExchangeProto? =
    (data as? AccountExchangeProto)?.takeIf { it.result == 0 }

/** The seller's income summary. */
class MineIncomePresenterImpl : MineIncomePresenter {
    /**
     * Null before attachView and after onDestroy; every callback reaches it through ?., so when
     * there is no view the call is simply skipped.
     */
    private var view: MineIncomeView? = null

    override fun attachView(view: MineIncomeView) {
        this.view = view
    }

    override fun requestIncome() {
        val sent = ExchangeRequest.requestIncome(object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.acceptedReply()
                if (reply == null) {
                    view?.onLoadIncomeFailed()
                } else {
                    view?.onLoadIncomeSuccess(MineIncomeData(reply.income.amount, reply.income.description))
                }
            }

            override fun onFailure(result: ResponseWrapper) {
                view?.onLoadIncomeFailed()
            }
        })
        // A request that was not sent gets no callback, so its failure is reported here.
        if (!sent) view?.onLoadIncomeFailed()
    }

    override fun onDestroy() {
        view = null
    }
}

/** The signed-in user's purchase records and the cancelling of an unpaid order. */
class PurchaseRecordPresenterImpl : PurchaseRecordPresenter {
    private var view: PurchaseRecordView? = null

    override fun attachView(view: PurchaseRecordView) {
        this.view = view
    }

    override fun requestPurchaseRecord(page: Int, pageSize: Int, callback: ListCallback<*>) {
        val sent = ExchangeRequest.requestPurchaseRecord(page, pageSize, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.acceptedReply()
                // Each bought item becomes one row; a rejected reply calls k instead.
                if (reply == null) callback.k() else callback.m(reply.buyItemsList.map { HolderPurchaseRecordItemData(it) })
            }

            override fun onFailure(result: ResponseWrapper) {
                callback.k()
            }
        })
        if (!sent) callback.k()
    }

    override fun cancelOrder(orderNumber: String) {
        val sent = ExchangeRequest.cancelOrder(orderNumber, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                // acceptedReply isn't used here because a rejection's msg is shown. A rejection
                // with an empty msg, or data of another type, shows nothing.
                val reply = result.data as? AccountExchangeProto
                if (reply?.result == 0) {
                    view?.onCancelOrderSuccess()
                } else if (!reply?.msg.isNullOrEmpty()) {
                    // The !! holds because a non-empty msg means reply was not null.
                    ToastUtils.show(reply!!.msg)
                }
            }

            override fun onFailure(result: ResponseWrapper) {
                ToastUtils.show(R.string.network_error_dialog_message)
            }
        })
        if (!sent) ToastUtils.show(R.string.network_error_dialog_message)
    }
}
