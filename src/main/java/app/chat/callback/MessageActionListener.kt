/*
 * Callbacks for actions on one message: upload or download progress, menu actions, resending and
 * status changes.
 */
package app.chat.callback

import app.message.convert.ChatMessage
import app.message.convert.ChatMessage as MessageMenuAction
import com.netease.nimlib.sdk.msg.model.IMMessage

interface MessageActionListener {
    fun updateMessageProgress(message: IMMessage, progress: Int, max: Int)
    /**
     * MessageMenuAction is only an import alias, so this takes a ChatMessage.
     */
    fun onMenuAction(action: MessageMenuAction)
    fun resendMessage(message: IMMessage)
    fun updateStatus(message: ChatMessage, status: Int)
}
