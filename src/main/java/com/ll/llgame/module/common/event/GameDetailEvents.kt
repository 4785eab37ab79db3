package com.ll.llgame.module.common.event

// The game detail page's events: its parts post them, BaseGameDetailActivity acts on them.

/** Close the page's bottom dialog (the contact for server reminders was sent). */
class CloseBottomDialogEvent

/** A followed item is off the shelf; type 1 is a game. */
class FavoriteOffEvent {
    var gameId: Long = 0
    var type: Int = 0
}

/** The discount label was tapped: show the discount dialog. */
class GameDetailDiscountEvent {
    var gameId: Long = 0
}

/** The description header was tapped: show the game's introduction. */
class GameDetailIntroductionEvent {
    var gameId: Long = 0
}

/** Join the game's test flight. */
class GameDetailJoinTestFlightEvent {
    var testId: Long = 0
}

/** The price-protect label was tapped: show its rules. */
class GameDetailPriceProtectEvent {
    var gameId: Long = 0
}

/** The rebate label was tapped: show the rebate list. */
class GameDetailRebateEvent {
    var gameId: Long = 0
}

/** Show the game's opening servers. */
class ShowNormalOpenServerEvent {
    var gameId: Long = 0
}

/** No server is known yet: ask for a contact to remind. */
class ShowOpenServerRemindMeEvent {
    var gameId: Long = 0
}

/** The game opens servers its own way: show the description. */
class ShowSpecialOpenServerEvent {
    var gameId: Long = 0
    var content: String = ""
}

/** The ad campaign's picture and the page it opens. */
class ShowToufangActivityEvent {
    var picUrl: String = ""
    var h5Url: String = ""
}

/** The voucher tip was tapped: show the vouchers. */
class ShowVoucherDiscountDialogEvent {
    var gameId: Long = 0
}
