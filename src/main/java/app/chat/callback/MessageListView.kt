/*
 * Lets the message list refresh, take optional session attachment data, and add, show in batches
 * or remove IMMessage items.
 */
package app.chat.callback

import app.chat.attachment.BaseAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

interface MessageListView {
    fun onDataRefresh()
    fun setSessionInfo(s: BaseAttachment?)
    fun addMessage(message: IMMessage)
    fun showMessages(messages: List<IMMessage>, isRefresh: Boolean, isReceivedMessage: Boolean)
    fun removeMessages(msg: List<IMMessage>)
}
