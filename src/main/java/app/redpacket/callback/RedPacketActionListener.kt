package app.redpacket.callback

import app.chat.attachment.RedPacketAttachment

/**
 * 打开红包
 */
interface RedPacketActionListener {
    /**
     * 打开红包回调
     *
     * @param redPacketAttachment 红包
     */
    fun onOpened(redPacketAttachment: RedPacketAttachment)

    /**
     * 关闭红包回调
     *
     * @param redPacketAttachment 红包
     */
    fun onClosed(redPacketAttachment: RedPacketAttachment)
}
