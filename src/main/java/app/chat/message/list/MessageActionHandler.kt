/*
 * Turns taps and long presses on messages into listener callbacks and builds the long-press popup
 * menu. onCustomView calls showMenu, which checks the reply, copy, revoke and report rules in that
 * order. Each allowed action becomes a labelled click handler, and several handlers also send a
 * tracking event through trackAction. sessionInfo supplies the labels, the clipboard context and
 * the tracking fields. After onDestroy clears it, labels become empty and listener calls do
 * nothing.
 */
package app.chat.message.list

import android.content.Context
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.util.ToastUtils
import app.chat.bubble.RichTextHelper
import app.chat.login.LoginManager
import app.chat.message.share.AskAttachment
import app.chat.message.share.CustomReplyAttachment
import app.chat.message.share.FileAttachment
import app.chat.message.share.SmallGameImageMessage
import app.chat.callback.MessageMenuListener
import app.contact.info.ContactInfo
import app.chat.ui.popup.PopupMenuBuilder
import account.repository.AccountRepository
import app.chat.router.ChatRouter
import app.stat.PageCodes
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.contact.adapter.MessageAdapter
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType

/**
 * 消息操作处理
 */
class MessageActionHandler(
    var sessionInfo: ContactInfo?,
    var listener: MessageMenuListener?
) : MessageAdapter.MessageListener {

    override fun onClick(message: IMMessage?) {
        listener?.onCopyMessage(message)
        // A plain tap goes to onCopyMessage and is tracked with the page's click code.
        trackAction(PageCodes.messageClickCode())
    }

    override fun onLongClick(message: IMMessage) {
        // Only outgoing messages whose send failed reach onReplyMessage. Long presses on any other
        // message do nothing here.
        if (message.direct == MsgDirectionEnum.Out && message.status == MsgStatusEnum.fail) {
            listener?.onReplyMessage(message)
        }
    }

    override fun onCustomView(popUpRoot: ViewGroup, item: IMMessage): Boolean {
        showMenu(popUpRoot, item)
        // Always reports the custom view as handled, even when showMenu finds no action and shows
        // nothing.
        return true
    }

    /**
     * 拷贝
     */
    fun isCopyable(message: IMMessage): Boolean {
        return message.msgType == MsgTypeEnum.text ||
                message.attachment is AskAttachment ||
                message.attachment is FileAttachment ||
                message.attachment is CustomReplyAttachment
    }

    /**
     * 可举报的
     */
    fun isReportable(message: IMMessage): Boolean {
        // Small game image messages are excluded from report, reply and revoke. Otherwise only
        // incoming messages can be reported.
        if (message.attachment is SmallGameImageMessage) {
            return false
        }
        return message.direct != MsgDirectionEnum.Out
    }

    /**
     * 是否可回复
     */
    fun canReply(message: IMMessage): Boolean {
        if (message.attachment is SmallGameImageMessage) {
            return false
        }
        return message.status == MsgStatusEnum.success
    }

    /**
     * 可撤回消息
     */
    fun canRevoke(message: IMMessage): Boolean {
        if (message.attachment is SmallGameImageMessage) {
            return false
        }
        // Revoke needs the message to come from the logged-in account and to have success status.
        if (message.fromAccount != LoginManager.getInstance().getAccount() ||
            message.status != MsgStatusEnum.success
        ) {
            return false
        }
        // An outgoing message qualifies at once. A message from the own account that is not
        // outgoing qualifies only if that account is Owner or Manager in the session's team. It is
        // refused when no member record is found.
        if (message.direct == MsgDirectionEnum.Out) return true
        val member = AccountRepository.getTeamMember(
            message.sessionId, LoginManager.getInstance().getAccount()
        )
        return member != null &&
            (member.type == TeamMemberType.Owner || member.type == TeamMemberType.Manager)
    }

    fun resolveText(resId: Int): String {
        // Returns an empty string when sessionInfo is null, for example after onDestroy.
        return sessionInfo?.getString(resId) ?: ""
    }

    fun copyMessage(message: IMMessage) {
        var content = message.content
        // Messages with empty content fall back to text extracted by RichTextHelper.
        if (TextUtils.isEmpty(content)) {
            content = RichTextHelper.extractContent(message)
        }
        val cm =
            sessionInfo?.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        cm?.text = content
        ToastUtils.show(resolveText(R.string.chat_copy_toast))
    }

    fun showMenu(group: ViewGroup, message: IMMessage) {
        // LinkedHashMap keeps insertion order, so the menu lists reply, copy, revoke and report in
        // that order.
        val actions = LinkedHashMap<String, View.OnClickListener>()
        if (canReply(message)) {
            actions[resolveText(R.string.reply_has_blank)] = View.OnClickListener {
                replyTo(message)
                trackAction(2863)
            }
        }
        if (isCopyable(message)) {
            actions[resolveText(R.string.copy_has_blank)] = View.OnClickListener {
                copyMessage(message)
                trackAction(2862)
            }
        }
        if (canRevoke(message)) {
            actions[resolveText(R.string.revoke_msg)] = View.OnClickListener {
                // Revoke is delegated to the listener and, unlike the other entries, sends no
                // tracking event.
                listener?.revokeMessage(message)
            }
        }
        if (isReportable(message)) {
            actions[resolveText(R.string.chat_informant)] = View.OnClickListener {
                // The report entry calls the listener's onDeleteMessage and is tracked with its
                // own code.
                listener?.onDeleteMessage(message)
                trackAction(2864)
            }
        }
        // No popup appears when no rule applies, for example a non-text small game image message.
        if (actions.isEmpty()) return
        PopupMenuBuilder(actions).renderMenu(group)
    }

    override fun onDestroy() {
        listener = null
        sessionInfo = null
    }

    fun replyTo(message: IMMessage) {
        // Replying is handed to the listener through onForwardMessage.
        listener?.onForwardMessage(message)
    }

    fun trackAction(code: Int) {
        // The event carries the session's beginTime as gameId and its content as groupName, sent
        // as strings. They fall back to 0 and an empty string once the session is cleared.
        val groupId = sessionInfo?.beginTime ?: 0L
        val groupName = sessionInfo?.content ?: ""
        val builder = ChatRouter.lazyInstance.createBuilder()
        builder.put("gameId", groupId.toString())
        builder.put("groupName", groupName)
        builder.send(code)
    }

}
