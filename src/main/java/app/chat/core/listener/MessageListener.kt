package app.chat.core.listener

/** Told by SessionManager when a group chat's status changes for this user (0 entered, 2 left). */
interface MessageListener {
    fun onGroupStatusChanged(groupId: Long, status: Int)
}
