package common.app.main.module.message.listener

/** Told the number of unread messages whenever it changes. */
interface MessageCountListener {
    fun showUnreadCount(count: Int)
}
