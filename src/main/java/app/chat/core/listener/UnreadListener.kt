package app.chat.core.listener

/**
 * Told by SessionManager when the user's settings of a group chat change (each implementer takes
 * the calls it needs): the pin state, that the list should be sorted again, that the remind mode
 * (and so how unread messages are shown) changed.
 */
interface UnreadListener {
    /** The pin switch: 1 pinned, 0 not. */
    fun setSwitchState(state: Int) {}

    fun onSortRequested() {}

    /** The remind mode of a group changed to [status] (0 every message, 1 only @ me). */
    fun onDataChanged(status: Int) {}
}
