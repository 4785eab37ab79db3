package app.chat.entity

/** The latest message of a chat, as the chat list shows it (MenuInteractor.onItemSelected). */
class ContactMessageInfo {
    var content: String = ""
    var time: Long = 0
}
