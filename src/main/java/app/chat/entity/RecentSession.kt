package app.chat.entity

import com.chad.library.adapter.base.entity.ShareGroupListItem
import im.session.manager.SessionManager

/** A row of the chat list: one group chat the user is in (MenuPresenter.loadItems). */
class RecentSession : ShareGroupListItem() {
    /** The group's IM team id. */
    var sessionId: String = ""
    var groupId: Long = 0
    var gameId: Long = 0
    var gameName: String = ""
    var groupName: String = ""
    var groupIcon: String = ""
    /** The game's official group: shown with a tag. */
    var showTag = false
    var lastMessage: String = ""
    var lastMessageTime: Long = 0
    var unreadCount = 0
    var atCount = 0
    var replyCount = 0
    /** Unread messages as last told: the chat opens with its unread anchor at them. */
    var groupAnchor = 0
    /** An active announcement not read yet: shown as a red dot. */
    var hasUnread = false

    /** Pinned to the top (the user's setting, kept in SessionManager). */
    val isTop: Boolean get() = SessionManager.getInstance().isSessionFlagged(groupId)
    val showFlag: Boolean get() = isTop
    val showRedDot: Boolean get() = hasUnread
    /** Unread counts stand out when the user is reminded of every message, not only of @ me. */
    val isUnreadHighlight: Boolean get() = SessionManager.getInstance().getUnreadCount(groupId) == 0
    /** The time the list is sorted by. */
    val time: Long get() = lastMessageTime

    override fun getItemType(): Int = 1001

    /** The chat was opened: its messages count as read. */
    fun clearUnread() {
        unreadCount = 0
        atCount = 0
        replyCount = 0
    }

    /** Takes the latest message of [sessionId] when it is this chat's; false when it is another's. */
    fun updateIfMatch(sessionId: String, info: ContactMessageInfo): Boolean {
        if (sessionId != this.sessionId) return false
        lastMessage = info.content
        lastMessageTime = info.time
        unreadCount = info.unreadCount
        atCount = info.atCount
        replyCount = info.replyCount
        groupAnchor = info.unreadCount
        return true
    }
}
