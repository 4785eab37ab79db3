/*
 * Type defaults to 111, which ChatService.fetchByType loads as announcements; items stay null
 * until set.
 */
package chat.model

class ChatListState {
    var type: Int = 111
    var items: ArrayList<ChatItem>? = null
}
