package com.ll.llgame.module.exchange.model

import app.proto.BuyItem
import app.proto.IncomeHistoryLog
import com.chad.library.adapter.base.entity.ShareGroupListItem

/** A row of the purchase records: the bought item and its order. */
class HolderPurchaseRecordItemData(val buyItem: BuyItem) : ShareGroupListItem()

/** A row of the income history. */
class HolderIncomeHistoryItemData : ShareGroupListItem() {
    var historyLog: IncomeHistoryLog? = null
}

/** The seller's income: the amount (fen) and what it is. */
class MineIncomeData(val amount: Double, val description: String)
