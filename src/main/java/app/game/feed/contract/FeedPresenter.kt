package app.game.feed.contract

import com.chad.library.adapter.base.ListCallback

/** Loads a game's feed cards; loadData gives the rebate, welfare and voucher cards. */
interface FeedPresenter {
    fun loadData(id: Long, onLoadDataCompleteCallback: ListCallback<*>)

    fun onDestroy()
}
