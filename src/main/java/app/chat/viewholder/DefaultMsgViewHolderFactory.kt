/*
 * Concrete view-holder factory that fills the base class's lookup tables once, at construction, so
 * each chat attachment type renders with its own holder. The init block registers a tip holder and
 * one holder per attachment class into the inherited attachmentViewHolders map, and the two
 * overrides supply holders for plain text and for anything unmatched.
 * MsgViewHolderFactory.getViewHolderClass then reads these entries, so a message whose attachment
 * class, or an ancestor of it, is registered here gets that holder.
 */
package app.chat.viewholder

import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderAsk
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderLocalKouLingRecord
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderNotification
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderOfficialRedPackage
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderPicture
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderPictureText
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderPunch
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderRedPackageReservation
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderReply
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderShareAccount
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderSharePost
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderText
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderTip
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderUnknown
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderUserRedPackage
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.AskAttachment
import app.chat.message.share.CustomLocalKouLingRecordAttachment
import app.chat.message.share.CustomPunchAttachment
import app.chat.message.share.CustomRedPackageNoticeAttachment
import app.chat.message.share.CustomReplyAttachment
import app.chat.message.share.CustomShareAccountAttachment
import app.chat.message.share.FileAttachment
import app.chat.message.share.ImageAttachment
import app.chat.message.share.OfficialRedPacketAttachment
import app.chat.message.share.PostShareMessage
import app.chat.message.share.RedPackageMsgUser

class DefaultMsgViewHolderFactory : MsgViewHolderFactory() {
    /**
     * Runs once per instance; the map is keyed by exact class, so a key here also covers
     * unregistered subclasses through the parent-class walk in the base factory.
     */
    init {
        // Without this, tip messages fall back to the unknown holder.
        tipViewHolderClass = MsgViewHolderTip::class.java
        attachmentViewHolders[NotificationAttachment::class.java] = MsgViewHolderNotification::class.java
        attachmentViewHolders[ImageAttachment::class.java] = MsgViewHolderPicture::class.java
        attachmentViewHolders[OfficialRedPacketAttachment::class.java] = MsgViewHolderOfficialRedPackage::class.java
        attachmentViewHolders[CustomRedPackageNoticeAttachment::class.java] = MsgViewHolderRedPackageReservation::class.java
        attachmentViewHolders[CustomShareAccountAttachment::class.java] = MsgViewHolderShareAccount::class.java
        attachmentViewHolders[RedPackageMsgUser::class.java] = MsgViewHolderUserRedPackage::class.java
        attachmentViewHolders[CustomLocalKouLingRecordAttachment::class.java] = MsgViewHolderLocalKouLingRecord::class.java
        // File attachments reuse the picture-with-text holder instead of a holder of their own.
        attachmentViewHolders[FileAttachment::class.java] = MsgViewHolderPictureText::class.java
        attachmentViewHolders[AskAttachment::class.java] = MsgViewHolderAsk::class.java
        attachmentViewHolders[CustomReplyAttachment::class.java] = MsgViewHolderReply::class.java
        attachmentViewHolders[PostShareMessage::class.java] = MsgViewHolderSharePost::class.java
        attachmentViewHolders[CustomPunchAttachment::class.java] = MsgViewHolderPunch::class.java
    }

    /**
     * Text messages are matched by message type before any attachment lookup, so this holder is
     * used for them whatever attachment they carry.
     */
    override fun getTextViewHolderClass(): Class<out BaseMessageItemHolder?> {
        return MsgViewHolderText::class.java
    }

    /**
     * Used for messages with no attachment or whose attachment ancestry has no registered class.
     */
    override fun getUnknownViewHolderClass(): Class<out BaseMessageItemHolder?> {
        return MsgViewHolderUnknown::class.java
    }
}
