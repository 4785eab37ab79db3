package com.veltevio.chat_v2.module.contact.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.callback.ChatEventListener
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.list.HistoryLoader
import app.chat.viewholder.MsgViewHolderManager
import app.client.chat.base.holder.BaseMultiItemHolder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.base.holder.BaseViewHolder
import com.veltevio.chat_v2.base.view.MessageFormatter

/**
 * The chat's message list: each message is shown in the base row (holder_message_item_base) and
 * bound by the holder MsgViewHolderManager picks for it. A long press opens a message's action
 * popup over a mask (setEmptyLayout); the next tap anywhere closes it (removeEmptyView).
 * Older pages come in at the top (addMessagesWithFlag), new and sent messages at the bottom
 * (mergeOutgoingMessages, appendMessages); others' messages arriving while the list is scrolled up
 * are counted as unread for the UnreadListener (the "new messages" anchor) until the bottom is seen.
 */
class MessageAdapter(
    recyclerView: RecyclerView,
    messages: MutableList<IMMessage>,
    /** The chat screen's listener the list was made for (ContactPanel). */
    val eventListener: ChatEventListener? = null
) : BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder>(recyclerView, messages) {

    /** Told how many messages arrived below the visible part of the list, and when they are seen. */
    interface UnreadListener {
        fun onCountChanged(count: Int)

        fun onReset()
    }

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
    private var formatter = MessageFormatter()
    private var unreadListener: UnreadListener? = null
    private var fetchLoader: HistoryLoader? = null
    private var unreadCount = 0

    /** The game id and group name under the names the chat screen sets them. */
    var gameId: Long
        get() = pendingTime
        set(value) { pendingTime = value }
    var groupName: String
        get() = sessionId
        set(value) { sessionId = value }

    /** The position of the first unread message (where the anchor jumps to). */
    val scrollThreshold: Int
        get() = (data.size - unreadCount).coerceIn(0, lastItemPosition())

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                if (!view.canScrollVertically(1)) resetUnread()
            }
        })
    }

    fun setMessageFormatter(formatter: MessageFormatter) {
        this.formatter = formatter
    }

    fun setActionHandler(handler: MessageListener) {
        listener = handler
    }

    fun setUnreadListener(listener: UnreadListener) {
        unreadListener = listener
    }

    fun setFetchLoader(loader: HistoryLoader) {
        fetchLoader = loader
        setFetchMoreListener(loader)
    }

    fun setStackFromEnd2(stackFromEnd: Boolean) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.stackFromEnd = stackFromEnd
    }

    fun lastItemPosition(): Int = (data.size - 1).coerceAtLeast(0)

    fun scrollToPosition(position: Int) {
        if (data.isEmpty()) return
        recyclerView.scrollToPosition(position.coerceIn(0, lastItemPosition()))
        if (position >= data.size - unreadCount) resetUnread()
    }

    fun loadMoreComplete() {
        fetchMoreComplete()
    }

    /** A page of older messages (oldest first) goes on top; [toTop] = the page was empty. */
    fun addMessagesWithFlag(messages: List<IMMessage>, toTop: Boolean) {
        val older = messages.filter { m -> data.none { it.uuid == m.uuid } }
        data.addAll(0, older)
        notifyDataSetChanged()
        fetchMoreComplete()
        if (toTop) setFetchMoreListener(null)
    }

    /** Messages received or sent: one already listed (same uuid) is replaced, others go at the bottom. */
    fun mergeOutgoingMessages(messages: List<IMMessage>) {
        val atBottom = data.isEmpty() || !recyclerView.canScrollVertically(1)
        var added = 0
        var ownAdded = false
        for (message in messages) {
            val index = data.indexOfFirst { it.uuid == message.uuid }
            if (index >= 0) {
                data[index] = message
            } else {
                data.add(message)
                added++
                ownAdded = ownAdded || message.direct == MsgDirectionEnum.Out
            }
        }
        notifyDataSetChanged()
        if (added == 0) return
        // The user's own messages always bring the list to the bottom.
        if (atBottom || ownAdded) {
            recyclerView.scrollToPosition(lastItemPosition())
        } else {
            unreadCount += added
            unreadListener?.onCountChanged(unreadCount)
        }
    }

    /** Messages shown at the bottom (the user's own, e.g. one that failed to send). */
    fun appendMessages(messages: List<IMMessage>) {
        data.addAll(messages)
        notifyDataSetChanged()
        recyclerView.scrollToPosition(lastItemPosition())
    }

    fun removeMessage(message: IMMessage) {
        val index = data.indexOfFirst { it.uuid == message.uuid }
        if (index < 0) return
        data.removeAt(index)
        notifyDataSetChanged()
    }

    /** The list's screen is gone: its handlers forget it. */
    fun release() {
        removeEmptyView()
        listener?.onDestroy()
        listener = null
        fetchLoader?.onDestroy()
        fetchLoader = null
        setFetchMoreListener(null)
        unreadListener = null
    }

    private fun resetUnread() {
        if (unreadCount == 0) return
        unreadCount = 0
        unreadListener?.onReset()
    }

    override fun getViewType(item: IMMessage): Int =
        holderClasses.indexOf(MsgViewHolderManager.instance.getViewHolderClass(item))

    override fun getLayoutId(viewType: Int): Int = R.layout.holder_message_item_base

    override fun createItemHolder(viewType: Int): BaseMultiItemHolder<*, BaseViewHolder, IMMessage> =
        holderClasses[viewType].getConstructor(BaseMultiItemFetchLoadAdapter::class.java).newInstance(this)!!

    override fun createRowHolder(parent: ViewGroup, layoutId: Int): BaseViewHolder = BaseViewHolder(inflate(parent, layoutId))

    /** The time row shows above the first message and above one sent over 5 minutes after the one before. */
    fun isSelected(message: IMMessage): Boolean {
        val index = data.indexOf(message)
        if (index <= 0) return true
        return formatter.needsTimeRow(data[index - 1], message)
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
}
