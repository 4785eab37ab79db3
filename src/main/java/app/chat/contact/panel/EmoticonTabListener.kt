package app.chat.contact.panel

/** Told by the emoticon panel which emoticon code was tapped ("/DEL" for its delete key). */
interface EmoticonTabListener {
    fun insertEmoji(emoji: String)
}
