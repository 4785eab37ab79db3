package app.module.exchange.view

import app.proto.AccountInfo
import app.proto.BuyItem

/** The account detail screen as its presenter drives it. */
interface AccountDetailView {
    fun setBottomVisibility(visibility: Int)

    /** The user chose to buy the account. */
    fun onBuyItemClick(buyItem: BuyItem)

    fun updateAccountExchangeItem(item: AccountInfo)

    /** The account's detail arrived (null: it did not). */
    fun onAccountInfoLoaded(accountInfo: AccountInfo?)

    fun onShareChannelSelected(channel: Int)
}
