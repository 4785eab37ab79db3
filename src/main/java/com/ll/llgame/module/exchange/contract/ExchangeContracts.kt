package com.ll.llgame.module.exchange.contract

import com.chad.library.adapter.base.ListCallback
import com.ll.llgame.module.exchange.model.MineIncomeData

interface MineIncomeView {
    fun onLoadIncomeSuccess(income: MineIncomeData?)

    fun onLoadIncomeFailed()
}

interface MineIncomePresenter {
    fun attachView(view: MineIncomeView)

    /** Asks for the income; the view is told how it went. */
    fun requestIncome()

    fun onDestroy()
}

interface PurchaseRecordView {
    fun onCancelOrderSuccess()
}

interface PurchaseRecordPresenter {
    fun attachView(view: PurchaseRecordView)

    /** Page [page] (from 1) of the signed-in user's purchase records, to [callback]. */
    fun requestPurchaseRecord(page: Int, pageSize: Int, callback: ListCallback<*>)

    fun cancelOrder(orderNumber: String)
}
