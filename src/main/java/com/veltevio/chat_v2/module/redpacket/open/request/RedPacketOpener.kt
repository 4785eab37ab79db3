package com.veltevio.chat_v2.module.redpacket.open.request

import android.text.TextUtils
import app.chat.message.share.CustomLocalKouLingRecordAttachment
import app.chat.net.ChatApi
import app.proto.ChatDataProto
import app.util.ToastUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.veltevio.chat_v2.module.redpacket.model.RedPacketRequest
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Opens the kou-ling red packet whose kou-ling the user just sent: asks the chat backend to open it
 * in the chat's group; when it opens, the result is kept in the chat as a local kou-ling record
 * (its bubble opens the result popup) and the request's callback is told the packet id.
 * A refusal shows the backend's tips.
 */
class RedPacketOpener(private val request: RedPacketRequest) {

    interface OpenCallback {
        fun onSuccess(redPackageId: Int)
    }

    fun open() {
        val contact = request.contactInfo ?: return
        val record = CustomLocalKouLingRecordAttachment()
        ChatApi.sendGroupRecord(contact.endTime, request.redPackageId, record.redPackageType, contact.beginTime, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper?) {
                val reply = result?.data as? ChatDataProto
                if (reply == null || reply.code != 0 || !reply.hasContentResponse()) {
                    onFailure(result)
                    return
                }
                record.status = request.redPackageId
                record.kouLing = request.content
                record.title = request.content
                record.text = reply.contentResponse.content.tips
                record.fillResult(1, reply.contentResponse.content)
                val message = MessageBuilder.createCustomMessage(contact.title, SessionTypeEnum.Team, record)
                message.direct = MsgDirectionEnum.In
                message.status = MsgStatusEnum.success
                NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, true)
                request.callback?.onSuccess(request.redPackageId)
            }

            override fun onFailure(result: ResponseWrapper?) {
                val tips = (result?.data as? ChatDataProto)?.tips
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtils.show(tips)
                }
            }
        })
    }
}
