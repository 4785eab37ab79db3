package com.veltevio.chat_v2.module.contact.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.viewholder.MsgViewHolderManager
import app.client.chat.base.holder.BaseMultiItemHolder
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.base.holder.BaseViewHolder

/**
 * The chat's message list: each message is shown in the base row (holder_message_item_base) and
 * bound by the holder MsgViewHolderManager picks for it. A long press opens a message's action
 * popup over a mask (setEmptyLayout); the next tap anywhere closes it (removeEmptyView).
 */
class MessageAdapter(recyclerView: RecyclerView, messages: MutableList<IMMessage>) :
    BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder>(recyclerView, messages) {

    interface MessageListener {
        fun onClick(message: IMMessage?)

        fun onLongClick(message: IMMessage)

        fun onCustomView(popUpRoot: ViewGroup, item: IMMessage): Boolean

        fun onDestroy()
    }

    var listener: MessageListener? = null
    /** The chat's game and group name, sent with the rows' stats events. */
    var pendingTime: Long = 0
    var sessionId: String = ""

    private val holderClasses: List<Class<out BaseMessageItemHolder?>> =
        MsgViewHolderManager.instance.getViewHolderClasses().orEmpty().filterNotNull().distinct()
    private var emptyLayout: View? = null

    override fun getViewType(item: IMMessage): Int =
        holderClasses.indexOf(MsgViewHolderManager.instance.getViewHolderClass(item))

    override fun getLayoutId(viewType: Int): Int = R.layout.holder_message_item_base

    override fun createItemHolder(viewType: Int): BaseMultiItemHolder<*, BaseViewHolder, IMMessage> =
        holderClasses[viewType].getConstructor(BaseMultiItemFetchLoadAdapter::class.java).newInstance(this)!!

    override fun createRowHolder(parent: ViewGroup, layoutId: Int): BaseViewHolder = BaseViewHolder(inflate(parent, layoutId))

    /** The time row shows above the first message and above one sent over 5 minutes after the one before. */
    fun isSelected(message: IMMessage): Boolean {
        val index = data.indexOf(message)
        return index <= 0 || message.time - data[index - 1].time > TIME_GAP_MS
    }

    /** Shows the mask of the popup just opened on a row. */
    fun setEmptyLayout(mask: View) {
        removeEmptyView()
        mask.visibility = View.VISIBLE
        emptyLayout = mask
    }

    /** Closes the open popup and its mask; false when none was open. */
    fun removeEmptyView(): Boolean {
        val mask = emptyLayout ?: return false
        emptyLayout = null
        mask.visibility = View.GONE
        (mask.parent as? View)?.findViewById<View>(R.id.ll_long_click_root)?.visibility = View.GONE
        return true
    }

    companion object {
        private const val TIME_GAP_MS = 5 * 60 * 1000L
    }
}
