package app.redpacket.callback

import app.chat.attachment.RedPacketAttachment

/**
 * 监听控件动作
 */
interface RedPacketViewListener {
    /** 绑定监听器  */
    fun attachListener(listener: RedPacketActionListener)

    /** 红包封面显示回调  */
    fun onCoverShown(attachment: RedPacketAttachment)

    /** 红包结果显示回调  */
    fun onResultShown(attachment: RedPacketAttachment)

    /** 页面销毁回调  */
    fun onDestroy()
}
