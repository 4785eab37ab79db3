package app.contact.observer

/** Told by AnnounceManager when a session's active announcement has been read. */
interface ContactStatusObserver {
    fun onMarkRead(sessionId: String)
}
