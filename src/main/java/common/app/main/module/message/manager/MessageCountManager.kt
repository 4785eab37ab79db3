/*
 * One shared instance keeps the latest count and a set of listeners. A listener gets the current
 * value as soon as it is added, and then every value set after that until it is removed.
 */
package common.app.main.module.message.manager

import common.app.main.module.message.listener.MessageCountListener

/** Holds the unread message count and tells its listeners when it changes. */
class MessageCountManager private constructor() {
    /**
     * The set keeps insertion order, so a listener added twice is stored once and is told in the
     * order it was first added.
     */
    private val listeners = LinkedHashSet<MessageCountListener>()

    var unreadCount = 0
        private set

    fun addListener(listener: MessageCountListener) {
        listeners.add(listener)
        listener.showUnreadCount(unreadCount)
    }

    fun removeListener(listener: MessageCountListener) {
        listeners.remove(listener)
    }

    fun setUnreadCount(count: Int) {
        unreadCount = count
        // A copy is iterated so that a listener can add or remove listeners while it is being
        // told.
        listeners.toList().forEach { it.showUnreadCount(count) }
    }

    companion object {
        private val instance = MessageCountManager()

        @JvmStatic
        fun getInstance(): MessageCountManager = instance
    }
}
