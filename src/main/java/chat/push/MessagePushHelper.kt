/*
 * Answers push questions about IM messages: whether the current user gets a forced push, whether a
 * red packet message is still under a day old, and whether a reply attachment targets the
 * logged-in account. needsPush builds on getPushStatus, which matches push targets by display name
 * in the session.
 */
package chat.push

import app.chat.login.LoginManager
import app.time.TimeFormatter
import account.repository.AccountRepository as AliasResolver
import app.chat.message.share.CustomReplyAttachment
import app.chat.message.share.KouLingRedPacketAttachment
import app.chat.attachment.RedPacketAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

object MessagePushHelper {

    fun needsPush(message: IMMessage?): Boolean {
        if (message == null) {
            return false
        }
        val pushStatus = getPushStatus(message)
        // Statuses 1 and 2 push; 0 and 3 do not.
        return pushStatus == 1 || pushStatus == 2
    }

    /**
     * Returns 0 when the message is not force-pushed, 1 when it is force-pushed without a target list,
     * 2 when a target matches the current user's display name and 3 when no target does.
     */
    fun getPushStatus(msg: IMMessage): Int {
        val memberPushOption = msg.memberPushOption
        if (memberPushOption?.forcePushList != null) {
            // Matching compares display names, not account ids, so another account that shows the
            // same name in this session also counts as a match.
            val myAlias = AliasResolver.getDisplayName(msg.sessionId, LoginManager.getInstance().getAccount())
            for (account in msg.memberPushOption.forcePushList) {
                if (myAlias == AliasResolver.getDisplayName(msg.sessionId, account)) {
                    return 2
                }
            }
            return 3
        }

        // Without a forcePushList, the isForcePush flag alone decides between 0 and 1.
        return if (memberPushOption == null || !memberPushOption.isForcePush) {
            0
        } else {
            1
        }
    }

    fun isRedPacketActive(message: IMMessage?): Boolean {
        if (message == null || message.attachment == null) {
            return false
        }
        val attachment = message.attachment
        // Here RedPacketAttachment is the app.chat.attachment class.
        if (attachment !is RedPacketAttachment && attachment !is KouLingRedPacketAttachment) {
            return false
        }
        return !TimeFormatter.isOverOneDay(message.time)
    }

    fun isReplyToSelf(message: IMMessage?): Boolean {
        val attachment = message?.attachment
        if (attachment == null || attachment !is CustomReplyAttachment) {
            return false
        }
        // True only when the account stored in the reply attachment equals the logged-in account.
        return attachment.account == LoginManager.getInstance().getAccount()
    }
}
