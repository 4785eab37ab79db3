/*
 * Converts between NIM SDK IMMessage objects and the app's ProtoMessage protobuf, and pairs the
 * two in a ChatMessage. Callers fill a ConvertParams through its chained setters, then build2 or
 * toMessageData builds a Team-session IMMessage (plain text, or custom with an attachment made by
 * createAttachment when none was supplied) and a matching ProtoMessage on top of
 * buildCommonMessage. convertOldMessage goes the other way: it reads an existing IMMessage into
 * ConvertParams through getMsgTypeOf, fillContent and fillPushAndAttachment, in that order, and
 * then rebuilds it with toMessageData. withPicUrl later patches an uploaded picture URL into both
 * halves, and buildImageInfos turns local image files into compressed AppDetail entries.
 */
package app.message.convert

import android.text.TextUtils
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MemberPushOption
import app.chat.gallery.model.ImageItem
import app.chat.bubble.ThumbnailCache
import app.chat.message.share.AskAttachment
import app.chat.message.share.ImageAttachment as CustomPictureAttachment
import app.chat.message.share.CustomReplyAttachment
import app.chat.message.share.CustomShareAccountAttachment
import app.chat.message.share.PostShareMessage as CustomSharePostAttachment
import app.chat.message.share.SmallGameImageMessage as CustomShareSmallGameAttachment
import app.chat.message.share.FileAttachment
import app.chat.attachment.BaseAttachment
import app.chat.attachment.ImageAttachment as CustomPictureBaseAttachment
import app.chat.sdk.ChatSdk
import app.utils.Md5Utils as FileMd5
import com.common.util.ImageCompressor
import com.google.protobuf.ByteString
import com.im.proto.AppDetail
import com.im.proto.ImageFormat
import com.im.proto.MessageExtra
import com.im.proto.MessageHeader
import com.im.proto.MessageType
import com.im.proto.ProtoMessage
import com.im.proto.PushConfig
import java.io.File

/**
 * The constructor is private, so the only instance is the lazily created companion singleton that
 * ConvertParams.build2 also uses.
 */
class MessageConverter private constructor() {

    /**
     * Every message is created for SessionTypeEnum.Team whatever the session id is. ConvertParams
     * fields left at their empty or zero defaults are read as absent, so they are left out of the
     * protobuf rather than written as empty values.
     */
    fun toMessageData(params: ConvertParams): ChatMessage {
        val imMessage = when (params.getMsgType()) {
            MessageType.MsgType_Text -> MessageBuilder.createTextMessage(
                params.getSessionId(),
                SessionTypeEnum.Team,
                params.getContent()
            )
            else -> {
                // An attachment set on the params wins. Otherwise createAttachment builds one, but
                // only for image, image-with-text, reply and ask types. Any other non-text type
                // without a supplied attachment reaches createCustomMessage with a null
                // attachment.
                var attachment = params.getAttachment2()
                if (attachment == null) {
                    attachment = createAttachment(params)
                }
                MessageBuilder.createCustomMessage(
                    params.getSessionId(), SessionTypeEnum.Team, attachment
                )
            }
        }

        // The status is set before buildCommonMessage, which copies fromAccount, time, uuid,
        // serverId and sessionId from this IMMessage into the protobuf header and fields.
        imMessage.status = MsgStatusEnum.sending
        val builder = buildCommonMessage(imMessage)

        builder.setMsgType(params.getMsgType().number)

        // Content is copied to both objects, so custom messages also carry it on the IMMessage.
        // When the content is empty, the protobuf content keeps its default.
        if (!TextUtils.isEmpty(params.getContent())) {
            imMessage.content = params.getContent()
            builder.setContent(params.getContent())
        }

        // push mode 1 forces the push to every member
        val forcePushAll = params.getPushMode() == 1
        val forcePushMembers = params.getForcePushList()
        if (forcePushAll || forcePushMembers!=null && !forcePushMembers.isEmpty()) {
            val pushConfigBuilder = PushConfig.newBuilder()
            // The protobuf push mode is only ever 1 or 0. For example, pushMode 2 with the list
            // ["a"] gives mode 0 plus list ["a"], while pushMode 2 with no list writes no
            // PushConfig at all.
            pushConfigBuilder.setPushMode(if (forcePushAll) 1 else 0)
            val option = MemberPushOption()
            if (forcePushAll) {
                option.setForcePush(true)
            }
            if (forcePushMembers != null && !forcePushMembers.isEmpty()) {
                // The option gets its own new list, so later changes to the params' list do not
                // reach the IMMessage option.
                option.setForcePushList(ArrayList())
                option.forcePushList.addAll(forcePushMembers)
                pushConfigBuilder.addAllForcePushList(forcePushMembers)
            }
            imMessage.memberPushOption = option
            builder.setPushConfig(pushConfigBuilder.build())
        }

        // A server sequence of 0 means unset and is never written; the same holds for
        // replyTimestamp below.
        if (params.getServerSeq() != 0L) {
            builder.setServerSeq(params.getServerSeq())
        }

        // The reply extra depends only on a non-empty replyMsgId. replyTimestamp is written on its
        // own, and for shared posts it carries localPostId (see fillPushAndAttachment).
        if (!TextUtils.isEmpty(params.getReplyMsgId())) {
            val replyExtra = MessageExtra.newBuilder()
            replyExtra.setReplyMsgId(params.getReplyMsgId())
            replyExtra.setReplyServerMsgId(params.getReplyServerMsgId())
            replyExtra.setAccount(params.getAccount())
            builder.setExtra(replyExtra.build())
        }
        if (params.getReplyTimestamp()!=0L) {
            builder.setReplyTimestamp(params.getReplyTimestamp())
        }

        // out.time comes from the params, while the protobuf time was copied from imMessage.time
        // in buildCommonMessage.
        val out = ChatMessage()
        out.time = params.getTime()
        out.message = imMessage
        out.protoMessage = builder.build()

        return out
    }

    /**
     * Only four message types produce an attachment; every other type returns null. The
     * image-with-text type maps to FileAttachment, and ask attachments take the enabled flag from
     * the params.
     */
    fun createAttachment(
        params: ConvertParams
    ): BaseAttachment? = when(params.getMsgType()){
        MessageType.MsgType_Image, MessageType.MsgType_Image_With_Text,MessageType.MsgType_Reply,MessageType.MsgType_Ask-> {
            val attachment = when(params.getMsgType()) {
                MessageType.MsgType_Image-> CustomPictureAttachment()
                MessageType.MsgType_Image_With_Text -> FileAttachment()
                // Reply ids are copied, and fillReplyInfo is called, only when replyMsgId is
                // non-empty. Otherwise the reply attachment keeps its own defaults.
                MessageType.MsgType_Reply-> {

                    CustomReplyAttachment().apply {
                        if (!TextUtils.isEmpty(params.getReplyMsgId())) {
                            this.setReplyMsgId(params.getReplyMsgId())
                            this.setReplyServerMsgId(params.getReplyServerMsgId())
                            fillReplyInfo()
                        }
                    }
                }
                else ->AskAttachment().apply { setEnabled(params.isEnabled()) }
            }
            // senderInfo is the private copy made by setSenderInfo, so filling in its uri here
            // does not change the caller's ImageItem. A missing uri is looked up in the thumbnail
            // cache by path, and becomes an empty string when there is no cached entry.
            params.getSenderInfo()?.let {
                // fall back to the cached thumbnail when no uri is known
                if(TextUtils.isEmpty(it.uri)){
                    ThumbnailCache.getInstance().getThumbnail(it.path)?.let { thumb ->
                        it.uri = thumb
                    }?:run {
                        it.uri = ""
                    }
                }
                attachment.setPaths(it.path,it.uri,it.displayName);
            }
            // Non-empty params content becomes the attachment's message text.
            if(!TextUtils.isEmpty(params.getContent())){
                attachment.message = params.getContent();
            }
            attachment
        }
        else->null
    }

    /**
     * A null fromAccount is turned into an empty string, because protobuf-java setters reject
     * null. serverId is sent as its decimal string, so 0 becomes "0". The builder is returned
     * unbuilt so that callers can add type-specific fields.
     */
    fun buildCommonMessage(nimMessage: IMMessage): ProtoMessage.Builder {
        val header = MessageHeader.newBuilder()
        val account: String = nimMessage.fromAccount ?: ""
        header.setAccount(account)
        val builder = ProtoMessage.newBuilder()
        builder.setHeader(header)
        builder.setTime(nimMessage.time)
        builder.setUuid(nimMessage.uuid)
        builder.setServerId(nimMessage.serverId.toString())
        builder.setSessionId(nimMessage.sessionId)
        return builder
    }

    /**
     * Only two cases set a type: a picture attachment gives type 1 with its picUrl, and otherwise
     * non-empty content gives type 0. A message with neither keeps the default type and has no
     * content. The check here uses the share ImageAttachment class, while withPicUrl uses the base
     * ImageAttachment.
     */
    fun toCustomMessage(nimMessage: IMMessage): ProtoMessage {
        val builder = buildCommonMessage(nimMessage)
        if (nimMessage.attachment != null && nimMessage.attachment is CustomPictureAttachment) {
            val attachment = nimMessage.attachment as CustomPictureAttachment
            builder.setPicUrl(attachment.picUrl)
            builder.setMsgType(1)
        } else if (!TextUtils.isEmpty(nimMessage.content)) {
            builder.setContent(nimMessage.content)
            builder.setMsgType(0)
        }
        return builder.build()
    }

    /**
     * A mutable parameter holder whose setters return this, so calls can be chained. One instance
     * describes one message, and toMessageData reads it without changing anything but senderInfo's
     * uri.
     */
    class ConvertParams {
        private var replyMsgId: String = ""
        private var replyServerMsgId: String = ""
        private var attachment: BaseAttachment? = null
        private var content: String = ""
        private var time: Long = 0L
        private var serverSeq: Long = 0L
        private var forcePushList: ArrayList<String>? = null
        private  var pushMode: Int = 0
        private var sessionId: String = ""
        private var msgType = MessageType.MsgType_Text
        private var senderInfo: ImageItem? = null
        private var replyTimestamp: Long = 0
        private var account: String = ""
        private var isEnabled = false

        fun setReplyMsgId(replyMsgId: String): ConvertParams {
            this.replyMsgId = replyMsgId
            return this
        }

        fun getAccount(): String {
            return account
        }

        fun getSessionId(): String {
            return this.sessionId
        }

        fun isEnabled(): Boolean {
            return isEnabled
        }

        fun setReplyServerMsgId(replyServerMsgId: String): ConvertParams {
            this.replyServerMsgId = replyServerMsgId
            return this
        }

        fun getReplyServerMsgId(): String {
            return replyServerMsgId
        }

        fun setSessionId(sessionId: String): ConvertParams {
            this.sessionId = sessionId
            return this
        }

        fun setEnabled(enabled: Boolean): ConvertParams {
            this.isEnabled = enabled
            return this
        }

        /**
         * Appends to the list instead of replacing it. A null or empty argument changes nothing,
         * and duplicates are kept: adding [a,b] and then [b] gives [a,b,b].
         */
        fun addForcePushList(extraToList: ArrayList<String>?): ConvertParams {
            if (extraToList == null || extraToList.isEmpty()) {
                return this
            }
            if(forcePushList == null) {
                forcePushList = ArrayList()
            }
            forcePushList!!.addAll(extraToList!!)
            return this
        }

        fun getForcePushList(): ArrayList<String>? {
            return forcePushList
        }

        fun setPushMode(pushMode: Int): ConvertParams {
            this.pushMode = pushMode
            return this
        }

        fun getPushMode(): Int {
            return pushMode
        }

        /**
         * Delegates to the singleton, so this is the same as calling toMessageData with this
         * object.
         */
        fun build2(): ChatMessage {
            return MessageConverter.instance.toMessageData(this)
        }

        fun getReplyMsgId(): String {
            return replyMsgId
        }

        fun getContent(): String {
            return content
        }

        fun setAttachment(attachment: BaseAttachment?): ConvertParams {
            this.attachment = attachment
            return this
        }

        fun getAttachment2(): BaseAttachment? {
            return attachment
        }

        fun getServerSeq(): Long {
            return serverSeq
        }

        fun setServerSeq(serverSeq: Long): ConvertParams {
            this.serverSeq = serverSeq
            return this
        }

        fun getTime(): Long {
            return time
        }

        fun setTime(time: Long): ConvertParams {
            this.time = time
            return this
        }

        /**
         * Copies only path, displayName and uri into a new ImageItem. A null argument is ignored
         * and keeps any earlier sender info rather than clearing it.
         */
        fun setSenderInfo(info: ImageItem?): ConvertParams {
            if (info == null) {
                return this
            }
            val temp = ImageItem()
            temp.path = info.path
            temp.displayName = info.displayName
            temp.uri = info.uri

            this.senderInfo = temp
            return this
        }

        fun getSenderInfo(): ImageItem? {
            return this.senderInfo
        }

        fun setContent(content: String): ConvertParams {
            this.content = content
            return this
        }

        fun getMsgType(): MessageType {
            return msgType
        }

        fun setMsgType(msgType: MessageType): ConvertParams {
            this.msgType = msgType
            return this
        }

        fun getReplyTimestamp(): Long {
            return this.replyTimestamp
        }

        fun setReplyTimestamp(replyTimestamp: Long): ConvertParams {
            this.replyTimestamp = replyTimestamp
            return this
        }

        fun setAccount(account: String): ConvertParams {
            this.account = account
            return this
        }
    }

    /**
     * Paths that are null-or-empty are skipped entirely, so the result can be shorter than the
     * input. The format comes from a case-insensitive suffix check, so "PHOTO.JPEG" gives FT_JPG,
     * and any other ending gives FT_None.
     */
    fun buildImageInfos(filePathList: ArrayList<String>): ArrayList<AppDetail> {
        val images = arrayListOf<AppDetail>()
        filePathList.forEach {
            var format: ImageFormat = ImageFormat.FT_None
            if (!TextUtils.isEmpty(it)) {
                val file = File(it)
                if (it.lowercase().endsWith("jpg")) {
                    format = ImageFormat.FT_JPG
                } else if (it.lowercase().endsWith("jpeg")) {
                    format = ImageFormat.FT_JPG
                } else if (it.lowercase().endsWith("png")) {
                    format = ImageFormat.FT_PNG
                }
                // If compression throws, the image data stays an empty array. If hashing throws,
                // md5 stays "". The entry is still added either way.
                var data: ByteArray? = ByteArray(0)
                try {
                    data = ImageCompressor.compress(ChatSdk.getInstance().getContext(), it, 480 * 2, 80)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var md5 = ""
                try {
                    md5 = "" + FileMd5.md5(file)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val detail = AppDetail.newBuilder()
                detail.setStatus(0)
                detail.setFormat(format)
                // The size is that of the original file, not of the compressed bytes. File.length
                // returns 0 for a missing file.
                detail.setFileSize(file.length())
                detail.setMd5(md5)
                detail.setImageData(ByteString.copyFrom(data))
                images.add(detail.build())
            }


        }
        return images
    }


    /**
     * instance uses Kotlin's default synchronized lazy, so it is created once on first access.
     * lazyInstance returns the same object.
     */
    companion object {
        val instance: MessageConverter by lazy { MessageConverter() }
        val lazyInstance: MessageConverter get() = instance
    }

    fun newConvertParams(): MessageConverter.ConvertParams {
        return MessageConverter.ConvertParams()
    }

    fun toProtoMessage(nimMessage: IMMessage): ProtoMessage {
        return buildCommonMessage(nimMessage).build()
    }

    /**
     * A non-text message whose attachment getMsgTypeOf does not recognize keeps the default
     * MsgType_Text, and so is rebuilt as a text message with empty content. fillPushAndAttachment
     * must run before toMessageData, because the attachment or sender info it sets decides whether
     * createAttachment runs.
     */
    fun convertOldMessage(time: Long, oldMessage: IMMessage): ChatMessage {
        val params = ConvertParams()
        if (oldMessage.msgType == MsgTypeEnum.text) {
            params.setMsgType(MessageType.MsgType_Text)
        } else {
            getMsgTypeOf(oldMessage)?.let {
                params.setMsgType(it)
            }
        }
        params.setSessionId(oldMessage.sessionId)
            .setTime(time)
        fillContent(oldMessage, params)
        fillPushAndAttachment(oldMessage, params)
        return toMessageData(params)
    }

    /**
     * A non-text message without an attachment leaves content at its empty default. An
     * unrecognized attachment sets it to "" explicitly.
     */
    fun fillContent(oldMessage: IMMessage, params: ConvertParams) {
        if (oldMessage.msgType == MsgTypeEnum.text) {
            params.setContent(oldMessage.content)

        } else {
            oldMessage.attachment?.run {
                params.setContent(
                    when (this) {
                        is CustomShareAccountAttachment -> this.content
                        is CustomSharePostAttachment -> this.msg
                        is CustomPictureBaseAttachment -> this.message
                        else -> ""
                    }
                )
            }
        }
    }

    /**
     * A non-null forcePushList, even an empty one, takes the first branch. It forces mode 0, and
     * isForcePush is then never read, because the run block returns the params object rather than
     * null. For example, forcePush true with an empty list gives mode 0, no list, and so no
     * PushConfig from toMessageData.
     */
    fun fillPushAndAttachment(it: IMMessage, params: ConvertParams) {

        val pushTo = ArrayList<String>()
        it.memberPushOption?.forcePushList?.run {
            pushTo.addAll(this)
            params.setPushMode(0).addForcePushList(pushTo)
        } ?: it.memberPushOption?.run {
            if (isForcePush) {
                params.setPushMode(1)
            }
        }

        it.attachment?.run {
            when (this) {
                is CustomReplyAttachment -> {
                    // A new reply attachment is built with copied ids, account, session and
                    // message, and is passed as the params attachment.
                    val replyAttachment = CustomReplyAttachment()
                    replyAttachment.setReplyMsgId(this.replyMsgId)
                    replyAttachment.setReplyServerMsgId(this.replyServerMsgId)
                    replyAttachment.setAccount(this.account)
                    replyAttachment.sessionId = this.sessionId
                    replyAttachment.message = this.message
                    // The old thumbnail path is passed as the uri and the paths are applied to the
                    // new reply attachment here, because createAttachment is not used for it.
                    params.setSenderInfo(ImageItem().apply {
                        this.path = this@run.originPath
                        this.uri = this@run.thumbnailPath
                    }).setReplyMsgId(this.replyMsgId)
                        .setReplyServerMsgId(this.replyServerMsgId).setAccount(this.account)
                        .setAttachment(replyAttachment)
                    // The paths come from the copied sender info. displayName was never set on the
                    // ImageItem built above, so it passes along whatever default ImageItem has.
                    params.getSenderInfo()?.let { info ->
                        replyAttachment.setPaths(info.path, info.uri, info.displayName)
                    }

                    Unit
                }
                is CustomPictureBaseAttachment -> {
                    // Only sender info is set here and no attachment, so toMessageData calls
                    // createAttachment. That builds a fresh attachment for the detected type and
                    // applies these paths, using the thumbnail cache as the fallback uri.
                    params.setSenderInfo(ImageItem().apply {
                        this.path = this@run.originPath
                        this.uri = this@run.thumbnailPath
                    })
                    Unit
                }
                is CustomShareAccountAttachment -> {
                    val fileAttachmentWithText = CustomShareAccountAttachment()
                    fileAttachmentWithText.copyFrom(this)
                    // The copy also carries serverSeq, which toMessageData writes only when it is
                    // non-zero.
                    params.setAttachment(fileAttachmentWithText).setServerSeq(this.serverSeq)
                    Unit
                }
                is CustomSharePostAttachment -> {
                    val postAttachment = CustomSharePostAttachment()
                    postAttachment.copyFrom(this)
                    // localPostId travels in the replyTimestamp slot and becomes the protobuf
                    // replyTimestamp when it is non-zero.
                    params.setAttachment(postAttachment).setReplyTimestamp(localPostId)
                }
                is CustomShareSmallGameAttachment->{
                    val msgAttachment = CustomShareSmallGameAttachment()
                    msgAttachment.copyFrom(this)
                    params.setAttachment(msgAttachment)
                    Unit
                }
                else -> Unit
            }

        }
    }

    /**
     * Maps a known attachment class to its protobuf message type. It returns null both when there
     * is no attachment and when the class is not listed, so callers keep their current type.
     */
    fun getMsgTypeOf(it: IMMessage): MessageType? {
        if (it.attachment != null) {

            return when (it.attachment) {
                is AskAttachment -> {
                    MessageType.MsgType_Ask
                }
                is CustomReplyAttachment -> {
                    MessageType.MsgType_Reply
                }
                is CustomPictureAttachment -> MessageType.MsgType_Image
                is FileAttachment -> MessageType.MsgType_Image_With_Text
                is CustomSharePostAttachment -> {
                    MessageType.MsgType_Post
                }
                is CustomShareAccountAttachment -> {
                    MessageType.MsgType_SmallAccountExchange_Share
                }
                is CustomShareSmallGameAttachment->{
                    MessageType.MsgType_SmallGame_Share
                }
                else -> null
            }
        }
        return null
    }

    /**
     * Mutates and returns the same ChatMessage. Without a protobuf, it builds a new one typed as a
     * picture. With an existing protobuf, it copies that one and replaces only picUrl, so the
     * message type already there is kept.
     */
    fun withPicUrl(messageData: ChatMessage, picUrl: String): ChatMessage {
        val protoMessage = messageData.protoMessage
        if (protoMessage == null) {
            val builder = buildCommonMessage(messageData.message)
            // picture message type
            builder.setMsgType(1)
            builder.setPicUrl(picUrl)
            messageData.protoMessage = builder.build()
        } else {
            val builder = ProtoMessage.newBuilder(protoMessage)
            builder.setPicUrl(picUrl)
            messageData.protoMessage = builder.build()
        }
        // The URL is also stored on the attachment: as picUrl for base image attachments, and as
        // imageUrl for small game shares. Other attachment types are left unchanged.
        messageData.message.attachment?.run {
            if (messageData.message.attachment is CustomPictureBaseAttachment) {
                (messageData.message.attachment as CustomPictureBaseAttachment).picUrl = (
                    picUrl
                )
            }
        }
        messageData.message.attachment?.run {
            if(messageData.message.attachment is CustomShareSmallGameAttachment){
                (messageData.message.attachment as CustomShareSmallGameAttachment).imageUrl = picUrl
            }
        }
        return messageData
    }
}
