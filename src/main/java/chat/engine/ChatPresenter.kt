/*
 * Presenter contract: register state listeners, fetch list items via ListCallback, query a status
 * by brief, release on destroy.
 */
package chat.engine

import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem

interface ChatPresenter {
    fun onDestroy()
    fun addListener(listener: ChatStateListener)
    fun fetchData(cb: ListCallback<ShareGroupListItem>)
    fun getStatus(brief: String): Int
}
