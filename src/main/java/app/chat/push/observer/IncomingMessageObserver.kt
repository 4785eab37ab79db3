/*
 * Handles each batch of incoming messages for the open chat in order: custom attachments trigger
 * their side effects, the batch is pruned, and the remainder is passed on. dispatchAttachments
 * runs before removeInvalidMessages, so password red packets are acted on before they are dropped.
 * The surviving list goes to the message list view and to the team receipt refresh. Messages are
 * matched to the chat by comparing their sessionId with the title of sessionInfo, whose other
 * fields are copied into attachments. clear() drops all three references.
 */
package app.chat.push.observer

import app.chat.message.share.CustomPunchAttachment
import app.chat.message.share.CustomShareAccountAttachment
import app.chat.message.share.KouLingRedPacketAttachment
import app.chat.message.share.PostShareMessage
import app.chat.message.share.RedPackageMsgUser
import app.chat.attachment.RedPacketAttachment
import app.chat.callback.ChatEventListener
import app.chat.callback.MessageListView
import app.contact.info.ContactInfo
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import app.util.log.Logger
import app.redpacket.manager.RedPacketManager
import app.chat.redpacket.model.MessageHolder
import app.chat.router.ChatRouter

/**
 * 消息观察者类
 *
 * 负责观察并处理来自云信的实时消息，同时处理消息中的自定义附件。
 *
 * @param sessionInfo 聊天会话信息
 * @param chatHandler 消息列表视图
 * @param pageCallback 聊天事件监听器，可能为空
 */
class IncomingMessageObserver(
    private var sessionInfo: ContactInfo?,
    private var chatHandler: MessageListView?,
    private var pageCallback: ChatEventListener?
) : Observer<MutableList<IMMessage>> {

    /**
     * 清理消息列表中不属于当前会话或是无效的消息。
     *
     * @param msgList 消息列表
     */
    fun removeInvalidMessages(msgList: MutableList<IMMessage>) {
        var index = 0
        // The index advances only when a message is kept, because removeAt shifts the next message
        // into the same slot. For example, in [a, b] with a removed, b is examined at index 0.
        while (index < msgList.size) {
            val attachment = msgList[index].attachment
            val currentSessionID = msgList[index].sessionId
            // This requires sessionInfo to be set, so it must run before clear().
            if (currentSessionID != sessionInfo!!.title) {
                msgList.removeAt(index)
            } else if (attachment is NotificationAttachment) {
                msgList.removeAt(index)
            } else if (attachment is KouLingRedPacketAttachment) {
                msgList.removeAt(index)
            } else {
                index++
            }
        }
    }

    /**
     * 清除所有对象引用，避免内存泄漏。
     */
    fun clear() {
        sessionInfo = null
        chatHandler = null
        pageCallback = null
    }

    /**
     * 消息到达回调函数。
     *
     * @param msgList 消息列表
     */
    override fun onEvent(msgList: MutableList<IMMessage>?) {
        if (msgList == null) {
            return
        }
        dispatchAttachments(msgList)
        removeInvalidMessages(msgList)
        chatHandler?.removeMessages(msgList)
        // Receipts are refreshed only for the messages that survived pruning.
        NIMSDK.getTeamService().refreshTeamMessageReceipt(msgList)
    }

    /**
     * 处理消息中的各种类型附件（如红包、公告更新、口令等）。
     *
     * @param lists 消息列表
     */
    fun dispatchAttachments(lists: List<IMMessage>) {
        if (lists.isEmpty()) return
        // Any announcement update in the batch sets this, so the input panel is hidden once after
        // the loop, however many such notifications arrive.
        var hasAnnouncement = false

        for (it in lists) {
            val msg = it
            val currentSessionID = msg.sessionId
            // Messages from other sessions get no side effects.
            if (currentSessionID != sessionInfo?.title) {
                continue
            }
            if (msg.msgType == MsgTypeEnum.notification) {
                val attachment = msg.attachment as? UpdateTeamAttachment
                if (attachment != null) {
                    val updatedFields = attachment.updatedFields
                    // Only a change to the Announcement field counts; other team field updates are
                    // ignored.
                    if (updatedFields[TeamFieldEnum.Announcement] != null) {
                        hasAnnouncement = true
                        Logger.e("flamingo_chat_v2", "ContactMessagePusher mark announce")
                    }
                }
            } else {
                when (val attachment = msg.attachment) {
                    is RedPacketAttachment -> {
                        // The displayed values come from the current sessionInfo, not from the
                        // message: endTime goes into total, beginTime into gainMoney and content
                        // into tips.
                        attachment.total = this.sessionInfo!!.endTime
                        attachment.gainMoney = this.sessionInfo!!.beginTime
                        attachment.tips = this.sessionInfo!!.content
                        // The user packet is opened only when the manager has a pending open and
                        // the attachment is also a RedPackageMsgUser. The flag is cleared first,
                        // so one pending open is consumed by one message.
                        if (RedPacketManager.instance.inProgress && msg.attachment is RedPackageMsgUser) {
                            RedPacketManager.instance.inProgress = false
                            val messageHolder = MessageHolder<RedPackageMsgUser>()
                            messageHolder.payload = (msg.attachment as RedPackageMsgUser?)!!
                            RedPacketManager.instance.openUserRedPacket(sessionInfo!!.context, msg)
                        }
                    }
                    is PostShareMessage -> {
                        attachment.extraInfo = sessionInfo!!.content
                        attachment.time = sessionInfo!!.beginTime
                        // Only messages sent by this user emit the share event with code 1701;
                        // received shares just have their fields overwritten.
                        if (msg.direct == MsgDirectionEnum.Out) {
                            val builder = ChatRouter.lazyInstance.createBuilder()
                            builder.addParam("page", "帖子")
                            builder.addParam("sourceName", attachment.title)
                            builder.addParam("channelName", "群聊")
                            builder.addParam("shareType", "文字链接")
                            builder.send(1701)
                        }
                    }
                    is KouLingRedPacketAttachment -> {
                        // The listener is told the message is gone, and the password is stored
                        // under its redPacketId. removeInvalidMessages later drops the message
                        // from the batch.
                        pageCallback?.onMessageDeleted(msg)
                        RedPacketManager.instance.setPassword(attachment.redPacketId, attachment.password)
                    }
                    is CustomPunchAttachment -> {
                        attachment.time = this.sessionInfo!!.beginTime
                        attachment.extraInfo = this.sessionInfo!!.content
                    }
                    is CustomShareAccountAttachment -> {
                        // This is the same outgoing-only share event as for posts, with a
                        // different page value.
                        if (msg.direct == MsgDirectionEnum.Out) {
                            val builder = ChatRouter.lazyInstance.createBuilder()
                            builder.addParam("page", "账号交易")
                            builder.addParam("sourceName", attachment.title)
                            builder.addParam("channelName", "群聊")
                            builder.addParam("shareType", "文字链接")
                            builder.send(1701)
                        }
                    }
                }
            }
        }
        if (hasAnnouncement) {
            pageCallback?.hideInputPanel()
        }
    }
}
