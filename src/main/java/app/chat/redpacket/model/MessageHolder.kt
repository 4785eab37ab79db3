/*
 * Pairs an IMMessage with its typed red-packet attachment; both start null until assigned.
 */
package app.chat.redpacket.model

import app.chat.attachment.RedPacketAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class MessageHolder<T : RedPacketAttachment> {
    var message: IMMessage? = null
    var payload: T? = null
}
