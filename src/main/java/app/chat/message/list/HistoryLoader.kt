/*
 * Loads pages of message history around an anchor message, fills certain custom attachments with
 * values from the session, and hands each page to the view. onFetchMore and loadMore both create
 * the anchor from the session title the first time, then request a page with this object as the
 * callback. onResult passes a successful page to handleMessages, which fills attachments, shows
 * the page and then moves the anchor to the page's first message so the next request continues
 * from there. onDestroy clears the view and session, after which results reach no view.
 */
package app.chat.message.list

import app.chat.message.share.CustomPunchAttachment
import app.chat.message.share.PostShareMessage
import app.chat.attachment.RedPacketAttachment
import app.chat.history.MessageHistoryLoader
import app.chat.callback.MessageListView
import app.contact.info.ContactInfo
import com.veltevio.chat_v2.base.adapter.BaseFetchLoadAdapter
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 消息历史加载
 */
class HistoryLoader(
    var sessionInfo: ContactInfo?,
    var view: MessageListView?
) : RequestCallbackWrapper<List<IMMessage>>(), BaseFetchLoadAdapter.FetchMoreListener {

    /**
     * Page size for onFetchMore and also the minimum size that loadMore will request.
     */
    private val defaultQueryCount = 15

    /**
     * Null until the first request; after each non-empty page it points at that page's first
     * message.
     */
    var anchorMessage: IMMessage? = null

    override fun onFetchMore() {
        if (anchorMessage == null) {
            // sessionInfo must be non-null here, because the `!!` throws when no anchor exists
            // yet.
            anchorMessage = MessageHistoryLoader.createTeamMessage(sessionInfo!!.title)
        }
        MessageHistoryLoader.loadMessagesAroundAnchor(anchorMessage!!, defaultQueryCount, this)
    }

    fun loadMore(count: Int) {
        if (anchorMessage == null) {
            anchorMessage = MessageHistoryLoader.createTeamMessage(sessionInfo!!.title)
        }
        var queryCount = count
        // Requests smaller than the default are raised to it, so loadMore(5) asks for 15 while
        // loadMore(40) asks for 40.
        if (queryCount < defaultQueryCount) queryCount = defaultQueryCount
        MessageHistoryLoader.loadMessagesAroundAnchor(anchorMessage!!, queryCount, this)
    }

    fun fillAttachments(list: List<IMMessage>) {
        for (message in list) {
            // Each message matches at most one attachment type, because each branch ends with
            // continue. A null session writes 0 and empty strings.
            if (message.attachment is RedPacketAttachment) {
                val att = message.attachment as RedPacketAttachment
                att.total = sessionInfo?.endTime ?: 0L
                att.gainMoney = sessionInfo?.beginTime ?: 0L
                att.tips = sessionInfo?.content ?: ""
                continue
            }
            if (message.attachment is PostShareMessage) {
                val att = message.attachment as PostShareMessage
                att.extraInfo = sessionInfo?.content ?: ""
                att.time = sessionInfo?.beginTime ?: 0L
                continue
            }
            if (message.attachment is CustomPunchAttachment) {
                val att = message.attachment as CustomPunchAttachment
                att.setGroupName(sessionInfo?.content ?: "")
                att.setTime(sessionInfo?.beginTime ?: 0L)
            }
        }
    }

    fun handleMessages(list: List<IMMessage>) {
        fillAttachments(list)
        // The second flag is true only while the current anchor's time is 0. The third flag marks
        // an empty page.
        view?.showMessages(
            list,
            anchorMessage != null && anchorMessage!!.time == 0L,
            list.size == 0
        )
        // The anchor moves only after showMessages, so the view sees the anchor that was used for
        // this request. An empty page leaves the anchor unchanged.
        if (list.size > 0) anchorMessage = list[0]
    }

    override fun onResult(code: Int, messages: List<IMMessage>?, e: Throwable?) {
        // A failed or null result only asks the view to refresh. The anchor stays the same, so the
        // next fetch repeats the same query.
        if (code != 200 || messages == null) {
            view?.onDataRefresh()
            return
        }
        handleMessages(messages)
    }

    override fun onDestroy() {
        view = null
        sessionInfo = null
    }
}
