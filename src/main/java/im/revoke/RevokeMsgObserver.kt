package im.revoke

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.veltevio.chat_v2.module.contact.view.panel.ContactPanel

/**
 * Takes a revoked message off the open chat's list (RevokeTipHandler leaves the tip that replaces
 * it). clearListener lets go of the panel.
 */
class RevokeMsgObserver(private var panel: ContactPanel?) : Observer<RevokeMsgNotification> {
    override fun onEvent(notification: RevokeMsgNotification?) {
        val message = notification?.message ?: return
        panel?.addMessage(message)
    }

    fun clearListener() {
        panel = null
    }
}
