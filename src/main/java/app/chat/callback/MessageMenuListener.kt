package app.chat.callback

import app.message.convert.ChatMessage
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 消息菜单回调，用于删除、转发等功能
 */
interface MessageMenuListener {
    //转发消息
    fun onForwardMessage(message: IMMessage?)

    //判断是否有权限
    fun hasPermission(currentAction: String): Boolean

    //复制消息
    fun onCopyMessage(message: IMMessage?)

    //删除消息
    fun onDeleteMessage(message: IMMessage)

    //关闭菜单
    fun dismissMenu()

    //回复消息
    fun onReplyMessage(message: IMMessage)

    //撤回消息
    fun revokeMessage(message: IMMessage)

    //回复其他消息
    fun onSelectAttachment(attachment: ChatMessage?)
}
