/*
 * Holds one chat session's state, unread count, name and timestamps.
 */
package app.chat.model

import chat.model.ChatListState

class SessionInfo {

    var session: ChatListState? = null
    var lastMessageTime = 0L
    var unreadCount = 0
    var name: String = ""
    var timestamp: Long = 0L
}
