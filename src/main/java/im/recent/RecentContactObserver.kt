package im.recent

import app.chat.entity.ContactMessageInfo
import app.chat.login.LoginManager
import app.chat.menu.MenuInteractor
import app.chat.message.share.CustomReplyAttachment
import chat.attachment.MessageSummary
import common.app.main.module.message.manager.MessageCountManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Follows the IM recent sessions (MsgServiceObserve.observeRecentContact) and hands each changed
 * session's latest message to the chat list until clearListener. The Messages tab's total unread
 * count (MessageCountManager) follows them from the chat's first sign-in on (followUnreadCount).
 */
class RecentContactObserver(listener: MenuInteractor) : Observer<List<RecentContact>> {
    private var listener: MenuInteractor? = listener

    override fun onEvent(recents: List<RecentContact>) {
        recents.forEach { listener?.onItemSelected(it.contactId, messageInfo(it)) }
    }

    fun clearListener() {
        listener = null
    }

    companion object {
        private var countingUnread = false

        /** Called at each chat sign-in; only the first registers, whether the chat list is open or not. */
        fun followUnreadCount() {
            if (countingUnread) return
            countingUnread = true
            NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(Observer {
                MessageCountManager.getInstance().setUnreadCount(
                    NIMClient.getService(MsgService::class.java).queryRecentContactsBlock().sumOf { it.unreadCount })
            }, true)
        }

        /** The session's newest message and its unread ones, and how many of those @ or reply to the user. */
        fun messageInfo(recent: RecentContact): ContactMessageInfo {
            val service = NIMClient.getService(MsgService::class.java)
            val newest = service.queryMessageListByUuidBlock(listOf(recent.recentMessageId)).firstOrNull()
            val unread = if (recent.unreadCount <= 0) emptyList() else service.queryMessageListExBlock(
                MessageBuilder.createEmptyMessage(recent.contactId, recent.sessionType, 0),
                QueryDirectionEnum.QUERY_OLD, recent.unreadCount, false
            )
            val self = LoginManager.getInstance().getAccount()
            return ContactMessageInfo().apply {
                content = if (newest == null) "" else newest.content?.takeIf { it.isNotEmpty() } ?: MessageSummary.getMessageText(newest) ?: ""
                time = recent.time
                unreadCount = recent.unreadCount
                atCount = unread.count { it.memberPushOption?.forcePushList?.contains(self) == true }
                replyCount = unread.count { (it.attachment as? CustomReplyAttachment)?.account == self }
            }
        }
    }
}
