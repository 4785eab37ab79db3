package com.veltevio.chat_v2.module.message.convert

import android.text.TextUtils
import app.chat.callback.MessageActionListener
import app.chat.attachment.ImageAttachment as PictureAttachment
import app.chat.net.ChatApi
import app.message.convert.ChatMessage
import app.message.convert.MessageConverter
import app.proto.ChatDataProto
import app.util.ToastUtils
import com.im.proto.UploadPicsProto
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Sends the group chat's messages: each goes to the chat backend as a message record of its group,
 * which delivers it to the group (a message holding a picture once it is uploaded, with its URL).
 * On success the listener gets updateStatus (the message is then shown as sent) and onMenuAction
 * (its after-send handling, with the active value it earned in popupType); otherwise the message is
 * marked failed and shown through resendMessage, so a long press can send it again.
 */
class MessageSender private constructor() {

    fun sendText(groupId: Long, sessionId: String, text: String, listener: MessageActionListener) {
        val params = MessageConverter.instance.newConvertParams()
        params.setSessionId(sessionId)
        params.setContent(text)
        sendMessage(groupId, params.build2(), listener)
    }

    fun sendMessage(groupId: Long, message: ChatMessage, listener: MessageActionListener) {
        val picture = message.message.attachment as? PictureAttachment
        if (picture != null && TextUtils.isEmpty(picture.picUrl) && !TextUtils.isEmpty(picture.originPath)) {
            uploadPicture(groupId, message, picture.originPath, listener)
            return
        }
        val record = message.protoMessage ?: MessageConverter.instance.toCustomMessage(message.message)
        val sent = ChatApi.sendMsgRecord(record, groupId, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper?) {
                val reply = result?.data as? ChatDataProto
                if (reply == null || reply.code != 0) {
                    onFailure(result)
                    return
                }
                message.popupType = reply.activeValue
                listener.updateStatus(message, reply.code)
                listener.onMenuAction(message)
            }

            override fun onFailure(result: ResponseWrapper?) {
                failed(message, listener, (result?.data as? ChatDataProto)?.tips)
            }
        })
        if (!sent) {
            failed(message, listener, null)
        }
    }

    /** A picture goes up first (to the app's uploadPicsUrl); its record then carries the picture's URL. */
    private fun uploadPicture(groupId: Long, message: ChatMessage, path: String, listener: MessageActionListener) {
        val images = MessageConverter.instance.buildImageInfos(arrayListOf(path))
        val sent = ChatApi.uploadPics(images, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper?) {
                val url = (result?.data as? UploadPicsProto)?.urlsList?.firstOrNull()
                if (TextUtils.isEmpty(url)) {
                    onFailure(result)
                    return
                }
                sendMessage(groupId, MessageConverter.instance.withPicUrl(message, url!!), listener)
            }

            override fun onFailure(result: ResponseWrapper?) {
                failed(message, listener, null)
            }
        })
        if (!sent) {
            failed(message, listener, null)
        }
    }

    private fun failed(message: ChatMessage, listener: MessageActionListener, tips: String?) {
        message.message.status = MsgStatusEnum.fail
        message.message.direct = MsgDirectionEnum.Out
        listener.resendMessage(message.message)
        if (!TextUtils.isEmpty(tips)) {
            ToastUtils.show(tips)
        }
    }

    companion object {
        val instance: MessageSender by lazy { MessageSender() }
    }
}
