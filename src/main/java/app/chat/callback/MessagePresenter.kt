/*
 * Declares the presenter side of the chat: attachView hands it the SessionView that receives its
 * results, and the other calls load or fetch history, handle downloads and loaded attachments,
 * remove, revoke, mark read and release in onDestroy.
 */
package app.chat.callback

import app.chat.message.share.AskAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

//聊天消息发送给presenter的事件
interface MessagePresenter {
    fun attachView(view: SessionView)

    fun loadMessagesBefore(msg: IMMessage,count:Long)

    fun cancelDownload(id: Long)

    fun fetchMessagesAround(msg: IMMessage,count:Long)

    fun onAttachmentLoaded(id: Long, attachment: AskAttachment)

    fun removeMessageById(id: Long)

    fun revokeMessage(msg: IMMessage, id: Long)

    fun markRead(sessionId:Long,sequence:Long)

    fun onDestroy()
}
