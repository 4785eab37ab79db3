package app.chat.entity

import com.chad.library.adapter.base.entity.ShareGroupListItem

/** A row of the chat list: one group chat the user is in (MenuPresenter.loadItems). */
class RecentSession : ShareGroupListItem() {
    var sessionId: String = ""

    override fun getItemType(): Int = 1001
}
