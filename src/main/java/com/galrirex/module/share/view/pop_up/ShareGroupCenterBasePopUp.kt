/*
 * A subclass supplies the shared view, its binding to the data and the message to send; this base
 * wires them into one flow. Q inflates the shared layout into binding, and H, which needs that
 * binding and returns without it, adds the subclass view, calls bindData and sets both buttons.
 * The send result comes back only as toasts through sendListener.
 */
package com.galrirex.module.share.view.pop_up

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.chat.callback.MessageActionListener
import app.message.convert.ChatMessage
import app.util.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import com.shengxin.sxgame.R
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.veltevio.chat_v2.databinding.ViewShareGroupCenterBinding
import com.veltevio.chat_v2.module.message.convert.MessageSender
import im.share.base.entity.bean.GroupInfo
import im.share.base.entity.bean.ShareGroupParams

/**
 * Centred popup that shares something to a group chat: the group's name, the shared thing's own
 * view (createContentView, bound by bindData), a text to send with it; "send" builds the chat
 * message (createShareMessage) and sends it to the group, "cancel" closes.
 */
abstract class ShareGroupCenterBasePopUp(context: Context, private val params: ShareGroupParams) :
    CenterPopupView(context) {
    /**
     * Null until Q runs; H does nothing further while it is null.
     */
    var binding: ViewShareGroupCenterBinding? = null

    /**
     * Returning null makes the send tap send nothing; extMessage is whatever was typed, possibly
     * empty.
     */
    abstract fun createShareMessage(groupInfo: GroupInfo, data: Any, extMessage: String): ChatMessage?

    abstract fun bindData(data: Any)

    abstract fun createContentView(context: Context): View

    override fun Q() {
        binding = ViewShareGroupCenterBinding.inflate(LayoutInflater.from(context), u, true)
    }

    override fun H() {
        super.H()
        val views = binding ?: return
        views.tvGroupName.text = params.groupInfo.groupName
        views.contentContainer.addView(createContentView(context))
        // Runs after addView so bindData can fill the view createContentView just made.
        bindData(params.data)
        views.tvCancel.setOnClickListener { t() }
        views.tvSend.setOnClickListener {
            val message = createShareMessage(params.groupInfo, params.data, views.etExtMessage.text.toString())
            if (message != null) MessageSender.instance.sendMessage(params.groupInfo.groupId, message, sendListener)
            // Runs whether or not a message was built or sent.
            t()
        }
    }

    private val sendListener = object : MessageActionListener {
        override fun updateMessageProgress(message: IMMessage, progress: Int, max: Int) {}
        override fun onMenuAction(action: ChatMessage) {}
        override fun resendMessage(message: IMMessage) = ToastUtils.show(R.string.share_group_failed)
        override fun updateStatus(message: ChatMessage, status: Int) = ToastUtils.show(R.string.share_group_done)
    }
}
