package app.game.center.module.favorite.contract

import com.chad.library.adapter.base.ListCallback

/** The page a favourites controller loads for. */
interface FavoriteHost

/** Loads a user's favourites of one kind page by page. */
interface FavoriteController {
    /** Page [page] (from 1) of [uin]'s favourites; the rows go to [callback]. */
    fun loadData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>)

    /** Drops the answers still on their way. */
    fun onDestroy()
}
