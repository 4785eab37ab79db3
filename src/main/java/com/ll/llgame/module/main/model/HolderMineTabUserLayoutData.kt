package com.ll.llgame.module.main.model

import proto.data.MonthCardInfo

/** The Mine tab header's data from the server: labels and the asset counts. */
class HolderMineTabUserLayoutData {
    var monthCardInfo: MonthCardInfo = MonthCardInfo.getDefaultInstance()
    var userType = 0
    var userTypeName = ""
    /** False until the server answered; the header then shows zeros. */
    var isDataLoaded = false
    var voucherCount = 0
    var giftCount = 0
    var balance = 0f
}
