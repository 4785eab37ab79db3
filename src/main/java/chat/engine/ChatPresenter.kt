package chat.engine

import common.list.ListCallback
import common.list.item.ShareGroupListItem

/**
 * addListener registers a ChatStateListener; fetchData delivers items through the supplied
 * ListCallback.
 */
interface ChatPresenter {
    fun onDestroy()
    fun addListener(listener: ChatStateListener)
    fun fetchData(cb: ListCallback<ShareGroupListItem>)
    fun getStatus(brief: String): Int
}
