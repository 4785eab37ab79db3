/*
 * Builds the short preview text for IM messages. getMessageText maps the message type, and for
 * custom messages the attachment class, to either the content or a Chinese placeholder.
 * getRecentSummary adds the sender's display name in front of that text. getMessageTextBrief
 * follows the same mapping but checks fewer attachment classes and puts the image tag after the
 * text. Team notifications go through getNotificationText. Tip messages cause a blocking SDK query
 * by uuid.
 */
package chat.attachment

import android.text.TextUtils
import app.chat.login.LoginManager
import account.repository.AccountRepository as AliasResolver
import app.chat.message.share.CustomLocalKouLingRecordAttachment
import app.chat.message.share.CustomPunchAttachment
import app.chat.message.share.CustomRedPackageNoticeAttachment
import app.chat.message.share.CustomShareAccountAttachment
import app.chat.message.share.ImageAttachment
import app.chat.message.share.KouLingRedPacketAttachment
import app.chat.message.share.PostShareMessage
import app.chat.message.share.SmallGameImageMessage
import app.chat.attachment.RedPacketAttachment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment

object MessageSummary {
    fun getRecentSummary(recent: IMMessage): String {
        var text = getMessageText(recent)
        val fromAccount = recent.fromAccount

        // A prefix is added only when the sender is known, is not the logged-in account, and the
        // message is not a notification.
        if (!TextUtils.isEmpty(fromAccount) && fromAccount != LoginManager.getInstance().getAccount() && recent.msgType != MsgTypeEnum.notification) {
            val sessionId = recent.sessionId
            val alias = AliasResolver.getDisplayName(sessionId, fromAccount)
            // Names longer than 12 characters keep their first 11 characters plus "...". A
            // 15-character name therefore becomes 11 characters + "...: " + text, while a name of
            // exactly 12 characters is kept whole.
            text = if (alias.length > 12) {
                alias.substring(0, 11) + "..." + ": " + text
            } else {
                "$alias: $text"
            }
        }

        // text can be null only when no prefix was added, because the concatenations above never
        // yield null.
        return text ?: ""
    }

    fun getMessageText(recent: IMMessage): String? {
        // 文本
        var text = "[当前版本不支持该消息类型]"
        when (recent.msgType) {
            MsgTypeEnum.text -> text = recent.content
            // 图片
            MsgTypeEnum.image -> text = "[图片]"
            // 视频
            MsgTypeEnum.video -> text = "[视频]"
            // 语音
            MsgTypeEnum.audio -> text = "[语音消息]"
            // 位置信息
            MsgTypeEnum.location -> text = "[位置]"
            // 文件
            MsgTypeEnum.file -> text = "[文件]"
            // 提醒
            MsgTypeEnum.tip -> {
                val uuidList = ArrayList<String>()
                val uuid = recent.uuid
                uuidList.add(uuid)
                // Looks the tip up again by its own uuid through the blocking query and shows the
                // first result's content. If nothing is found, "[通知提醒]" is shown.
                val msgList = NIMClient.getService<MsgService>(MsgService::class.java).queryMessageListByUuidBlock(uuidList)
                text = if (msgList != null && msgList.size > 0) {
                    val msg = msgList[0]
                    msg.content
                } else {
                    "[通知提醒]"
                }
            }
            // Relies on notification messages always carrying a NotificationAttachment.
            MsgTypeEnum.notification -> text = getNotificationText(recent.attachment as NotificationAttachment)
            MsgTypeEnum.robot -> text = "[机器人消息]"
            else -> {
                val attachment = recent.attachment

                // The first matching class wins. Two classes share the name ImageAttachment and
                // two share the name RedPacketAttachment; the fully qualified names in later
                // branches tell them apart from the imported ones.
                text = if (attachment is ImageAttachment) {
                    "[图片]"
                } else if (attachment is CustomRedPackageNoticeAttachment) {
                    "[红包预告]"
                } else if (attachment is KouLingRedPacketAttachment) {
                    "[红包]"
                } else if (attachment is CustomLocalKouLingRecordAttachment) {
                    attachment.getSummaryText()
                } else if (attachment is RedPacketAttachment) {
                    "[红包]"
                } else if (attachment is CustomShareAccountAttachment) {
                    "[分享小号]" + attachment.getAccountName()
                } else if (attachment is app.chat.attachment.ImageAttachment) {
                    // With a path, "[图片]" goes before the message text; without one, only the
                    // message text is shown.
                    if (attachment.hasPath()) "[图片]" + attachment.message else attachment.message
                } else if (attachment is PostShareMessage) {
                    val sb = StringBuilder()
                    // The title is used, or the content when the title is empty.
                    if (TextUtils.isEmpty(attachment.title)) sb.append(attachment.content) else sb.append(attachment.title)
                    // For example, tag "news" and title "Hi" give "[分享][news]Hi"; with no tag the
                    // result is "[分享帖子]Hi".
                    if (TextUtils.isEmpty(attachment.tag)) "[分享帖子]$sb" else String.format("[分享][%s]%s", attachment.tag, sb)
                } else if (attachment is CustomPunchAttachment) {
                    "[打卡消息]"
                } else if (attachment is SmallGameImageMessage) {
                    "[躲避挑战]"
                } else if (attachment is chat.attach.RedPacketAttachment) {
                    text
                } else {
                    "[当前版本不支持该消息类型]"
                }
            }
        }

        return text
    }

    /**
     * Unlike getMessageText, this method returns the placeholder early for a null attachment. The
     * share ImageAttachment, CustomPunchAttachment and SmallGameImageMessage also fall through to
     * the placeholder here.
     */
    fun getMessageTextBrief(message: IMMessage): String? {
        //文本
        var text = "[当前版本不支持该消息类型]"
        when (message.msgType) {
            MsgTypeEnum.text -> text = message.content
            //图片
            MsgTypeEnum.image -> text = "[图片]"
            //视频
            MsgTypeEnum.video -> text = "[视频]"
            //语音
            MsgTypeEnum.audio -> text = "[语音消息]"
            //位置信息
            MsgTypeEnum.location -> text = "[位置]"
            //文件
            MsgTypeEnum.file -> text = "[文件]"
            //提醒
            MsgTypeEnum.tip -> {
                val uuids = ArrayList<String>()
                val uuid = message.uuid
                uuids.add(uuid)
                val msgs = NIMClient.getService<MsgService>(MsgService::class.java).queryMessageListByUuidBlock(uuids)
                text = if (msgs != null && msgs.size > 0) {
                    val msg = msgs[0]
                    msg.content
                } else {
                    "[通知提醒]"
                }
            }
            MsgTypeEnum.notification -> text = getNotificationText(message.attachment as NotificationAttachment)
            MsgTypeEnum.robot -> text = "[机器人消息]"
            else -> {
                val attachment = message.attachment ?: return text

                text = if (attachment is CustomRedPackageNoticeAttachment) {
                    "[红包预告]"
                } else if (attachment is KouLingRedPacketAttachment) {
                    "[红包]"
                } else if (attachment is CustomLocalKouLingRecordAttachment) {
                    attachment.getSummaryText()
                } else if (attachment is RedPacketAttachment) {
                    "[红包]"
                } else if (attachment is CustomShareAccountAttachment) {
                    "[分享小号]" + attachment.getAccountName()
                } else if (attachment is app.chat.attachment.ImageAttachment) {
                    // Unlike getMessageText, the "[图片]" tag follows the message text.
                    if (attachment.hasPath()) attachment.message + "[图片]" else attachment.message
                } else if (attachment is PostShareMessage) {
                    val sb = StringBuilder()
                    if (TextUtils.isEmpty(attachment.title)) sb.append(attachment.content) else sb.append(attachment.title)
                    if (TextUtils.isEmpty(attachment.tag)) "[分享帖子]$sb" else String.format("[分享][%s]%s", attachment.tag, sb)
                } else if (attachment is chat.attach.RedPacketAttachment) {
                    text
                } else {
                    "[当前版本不支持该消息类型]"
                }
            }
        }

        return text
    }

    /**
     * Only UpdateTeamAttachment gets a description. Each updated field appends "\r\n", and the
     * Announcement field also appends "发布了群公告" before it.
     */
    fun getNotificationText(attachment: NotificationAttachment): String {
        var text = "未知通知"
        if (attachment is UpdateTeamAttachment) {
            val updateTeamAttachment = attachment
            val result = StringBuilder()
            val fields = updateTeamAttachment.updatedFields

            fields.keys.forEach { field ->
                if (field == TeamFieldEnum.Announcement) {
                    result.append("发布了群公告")
                }
                result.append("\r\n")
            }

            // Drops the final two characters, which are the last "\r\n". For fields {Announcement,
            // Name}, "发布了群公告\r\n\r\n" becomes "发布了群公告\r\n". A single non-announcement field gives
            // "", and no fields keeps "未知通知".
            if (result.length >= 2) {
                text = result.delete(result.length - 2, result.length).toString()
            }
        }

        return text
    }
}
