package common.base.message.observer

/** Shows a view's unread mark: a plain red dot, or a count. */
interface UnreadCountObserver {
    fun showRedDot(visible: Boolean)

    fun showUnreadCount(count: Int)
}
