/*
 * Receives either a loaded chat item list or an error code and message.
 */
package chat.callback

import chat.model.ChatItem

interface ChatListCallback {
    fun onListLoaded(items: ArrayList<ChatItem>)
    fun onError(code: Int, msg: String)
}
