/*
 * Callbacks the chat screen implements to receive presenter results: new messages, quick replies,
 * attachment items, session info with a flag for the first load, title and loading state, plus
 * hiding the keyboard.
 */
package app.chat.callback

import app.chat.adapter.AdapterItem
import app.contact.info.ContactUpdateMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import common.session.SessionInfo
import java.util.ArrayList

//聊天消息接收到presenter之后的回调
interface SessionView {
    fun onMessageReceived(message: IMMessage)
    fun setQuickReplies(messages:ArrayList<ContactUpdateMessage>)
    fun hideKeyboard()
    fun showAttachments(items: ArrayList<AdapterItem>)
    fun onSessionInfo(sessionInfo: SessionInfo, isInit: Boolean)
    fun setTitle(title: String)
    fun setLoading(isLoading: Boolean)
}
