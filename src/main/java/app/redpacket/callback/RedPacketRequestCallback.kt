/*
 * Contract for requesting a red packet by message id and team flag, then reporting success to a UI
 * callback and received results.
 */
package app.redpacket.callback

import com.chad.library.adapter.base.ListCallback as ResultCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem

interface RedPacketRequestCallback {
    fun requestRedPacket(msgid: Long, isTeamRoom: Boolean, resultCall: ResultCallback<ShareGroupListItem>)

    fun onRequestSuccess(redPacketUiCallback: RedPacketUiCallback)

    fun onRedPacketReceived(msgid: Long, code: Int, total: Int, msg: String, currentUser: Long)
}
