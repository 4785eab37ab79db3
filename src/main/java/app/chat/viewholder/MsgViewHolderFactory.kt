/*
 * Maps a message to the view-holder class that renders it: text and tip messages are chosen by
 * message type, all others by their attachment's class. Subclasses fill tipViewHolderClass and
 * attachmentViewHolders, typically at construction, and supply the text and unknown holders.
 * Lookup climbs from the attachment's runtime class through its MsgAttachment ancestors until a
 * registered class is found.
 */
package app.chat.viewholder

import app.chat.message.holder.BaseMessageItemHolder
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 消息ViewHolder定制接口
 */
abstract class MsgViewHolderFactory {
    // Tip消息对应的ViewHolder，未设置时使用未知类型的ViewHolder
    var tipViewHolderClass: Class<out BaseMessageItemHolder?>? = null

    // 附件类型，对应为不同的ViewHolder
    val attachmentViewHolders = HashMap<Class<out MsgAttachment>, Class<out BaseMessageItemHolder?>>()

    /**
     * 获取所有消息对应的ViewHolder类型
     */
    fun getViewHolderClasses(): List<Class<out BaseMessageItemHolder?>?> {
        // Map values come in HashMap order and are not de-duplicated, so a holder mapped from two
        // attachment classes appears twice.
        val viewHolders: MutableList<Class<out BaseMessageItemHolder?>?> = ArrayList()
        viewHolders.addAll(attachmentViewHolders.values)
        if (tipViewHolderClass != null) {
            viewHolders.add(tipViewHolderClass)
        }
        viewHolders.add(getUnknownViewHolderClass())
        viewHolders.add(getTextViewHolderClass())
        return viewHolders
    }

    /**
     * Returns the next MsgAttachment type above clazz: its superclass if that is an attachment
     * type, else the first directly declared interface that is one, else null. For a class
     * extending Object and implementing MsgAttachment, Object fails the check and MsgAttachment is
     * returned; for MsgAttachment itself the superclass is null, so the walk ends unless it
     * declares an attachment interface.
     */
    fun getParentAttachmentClass(clazz: Class<out MsgAttachment?>): Class<out MsgAttachment?>? {
        var local = clazz
        val superClass = local.superclass
        if (superClass != null && MsgAttachment::class.java.isAssignableFrom(superClass)) {
            return superClass as Class<out MsgAttachment?>
        } else {
            for (parent in local.interfaces) {
                if (MsgAttachment::class.java.isAssignableFrom(parent)) {
                    return parent as Class<out MsgAttachment?>
                }
            }
        }
        return null
    }

    /**
     * 获取对应类型消息对应的ViewHolder类型
     */
    open fun getViewHolderClass(message: IMMessage): Class<out BaseMessageItemHolder?>? {
        // The fallbacks below make the result non-null in every branch.
        var holderClass: Class<out BaseMessageItemHolder?>? = null
        if (message.msgType == MsgTypeEnum.text) {
            holderClass = getTextViewHolderClass()
        } else if (message.msgType == MsgTypeEnum.tip) {
            holderClass = tipViewHolderClass
            if (holderClass == null) {
                holderClass = getUnknownViewHolderClass()
            }
        } else {
            val attachment = message.attachment
            if (attachment != null) {
                var attachmentClass: Class<out MsgAttachment?>? = attachment.javaClass
                // Climbs one ancestor per pass: if class C extends B and only B is registered, C
                // misses, the parent lookup gives B and the loop stops with B's holder.
                while (holderClass == null && attachmentClass != null) {
                    holderClass = attachmentViewHolders[attachmentClass]
                    if (holderClass == null) {
                        attachmentClass = getParentAttachmentClass(attachmentClass)
                    }
                }
            }
            // Covers a null attachment and an ancestry that runs out without a match.
            if (holderClass == null) {
                holderClass = getUnknownViewHolderClass()
            }
        }
        return holderClass
    }

    /**
     * 获取文本类型消息对应的ViewHolder类型
     */
    abstract fun getTextViewHolderClass(): Class<out BaseMessageItemHolder?>

    /**
     * 获取未知类型消息对应的ViewHolder类型
     */
    abstract fun getUnknownViewHolderClass(): Class<out BaseMessageItemHolder?>
}
