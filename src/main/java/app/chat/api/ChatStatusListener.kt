package app.chat.api

/**
 * Told of every IM login state change (LoginManager: 0 not logged in, 1 logged in, 2 logging in).
 */
interface ChatStatusListener {
    fun onStateChanged(state: Int)
}
