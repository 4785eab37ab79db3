package app.module.exchange.presenter

import android.view.View
import app.module.exchange.model.HolderAccountInformationData
import app.module.exchange.view.AccountDetailView
import app.proto.AccountExchangeProto
import app.proto.AccountInfo
import app.proto.BuyItem
import app.proto.SaleItem
import com.chad.library.adapter.base.ListCallback
import com.ll.llgame.module.exchange.request.ExchangeRequest
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Loads an account's detail for the buy ([isSupportSale] false) or sell screen and tells the view:
 * the rows go to the list, the account to the screen (share, buy), and the bottom buttons show
 * while the account is on sale.
 */
class AccountDetailPresenter(val isSupportSale: Boolean, val showShare: Boolean) {
    private var view: AccountDetailView? = null

    /** The account shown, and the item to pay for when it is bought. */
    var accountInfo: AccountInfo? = null
        private set
    var buyItem: BuyItem? = null
        private set

    fun attachView(view: AccountDetailView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun requestAccountDetail(id: Long, callback: ListCallback<*>) {
        val sent = ExchangeRequest.requestAccountDetail(id, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.data as? AccountExchangeProto
                val view = view ?: return
                if (reply == null || reply.result != 0) {
                    view.onAccountInfoLoaded(null)
                    callback.k()
                    return
                }
                val info = reply.accountInfo
                accountInfo = info
                buyItem = reply.buyItem
                view.updateAccountExchangeItem(info)
                view.onAccountInfoLoaded(info)
                view.setBottomVisibility(if (info.status == STATUS_ON_SALE) View.VISIBLE else View.GONE)
                callback.m(listOf(HolderAccountInformationData(info)))
            }

            override fun onFailure(result: ResponseWrapper) {
                view?.onAccountInfoLoaded(null)
                callback.k()
            }
        })
        if (!sent) callback.k()
    }

    /** The buy button: the account goes to the pay screen. */
    fun buy() {
        val item = buyItem ?: return
        view?.onBuyItemClick(item)
    }

    /** The account as an item for sale (the sell screen's edit). */
    fun saleItem(): SaleItem? {
        val info = accountInfo ?: return null
        return SaleItem.newBuilder().setId(info.id).setTitle(info.title).setPrice(info.price.toLong() / 100).build()
    }

    companion object {
        const val STATUS_ON_SALE = 1
    }
}
