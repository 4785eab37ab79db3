package app.chat.api

/**
 * What the chat module hands to the host app (ChatSdk.setEventCallback): a URL to open, the chat
 * list ready, an id the user tapped (a shared account or reply target), a user tapped (uin), a stats
 * event with its parameters, and sign-in needed.
 */
interface ChatCallback {
    fun onUrlSent(url: String)

    fun onReady()

    fun onUnreadCount(id: Long)

    fun onLongEvent(uin: Long)

    fun onEvent(event: Int, params: HashMap<String, String>)

    fun onStart()
}
