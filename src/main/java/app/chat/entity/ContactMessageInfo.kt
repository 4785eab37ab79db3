package app.chat.entity

/** The latest message of a chat, as the chat list shows it (MenuInteractor.onItemSelected). */
class ContactMessageInfo {
    var content: String = ""
    var time: Long = 0
    /** Unread messages, and how many of them @ the user or reply to the user. */
    var unreadCount: Int = 0
    var atCount: Int = 0
    var replyCount: Int = 0
}
