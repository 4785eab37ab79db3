/*
 * Adapts the group share pop-up for small-game content. It inflates its own content view. On bind
 * it hides the message input fields and the share action, and on share it builds a team custom
 * message. Both overridden hooks cast their Any data to ShareParam, so callers must pass that type
 * or get a ClassCastException.
 */
package com.galrirex.module.share.view.pop_up

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.veltevio.chat_v2.databinding.ViewSmallGameShareCenterBinding
import app.message.convert.ChatMessage
import app.chat.message.share.SmallGameImageMessage
import im.share.base.entity.bean.GroupInfo
import im.share.base.entity.bean.ShareGroupParams
import im.share.base.entity.bean.ShareParam

class SmallGameShareCenterBasePopUp(context: Context, params: ShareGroupParams) :
    ShareGroupCenterBasePopUp(context, params) {
    /**
     * Set only in createContentView, so reading it before the content view is created throws.
     */
    lateinit var subBinding: ViewSmallGameShareCenterBinding
    override fun createShareMessage(
        groupInfo: GroupInfo,
        data: Any,
        extMessage: String
    ): ChatMessage? {
        return shareWithMessage(groupInfo, data as ShareParam, extMessage)
    }

    override fun bindData(data: Any) {
        hideShareControls(data as ShareParam)
    }

    override fun createContentView(context: Context): View {
        subBinding = ViewSmallGameShareCenterBinding.inflate(LayoutInflater.from(context), null, false)
        return subBinding.root
    }

    fun shareWithMessage(
        groupInfo: GroupInfo,
        shareParam: ShareParam,
        extMessage: String
    ): ChatMessage {
        val smallGameMessage = SmallGameImageMessage()
        shareParam.getShareAction()!!.getSRequest()
        // The message goes to groupInfo.sessionId as a Team session, with a fresh
        // SmallGameImageMessage as its custom attachment.
        return ChatMessage().apply { setNimMessage(com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(groupInfo.sessionId, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.Team, smallGameMessage)) }
    }

    fun hideShareControls(data: ShareParam) {
        // These fields live on the base class binding, not on subBinding, and the safe calls make
        // this a no-op while that binding is null.
        binding?.etShareMsg?.visibility = View.GONE
        binding?.etExtMessage?.visibility = View.GONE
        // A null share action throws NullPointerException here.
        data.getShareAction()!!.hide()
    }
}
