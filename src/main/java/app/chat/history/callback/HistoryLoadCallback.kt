/*
 * Accumulates one logical history load across repeated SDK requests. Each batch arrives in
 * onResult, and messages the filter keeps are gathered until loadCount is reached. Otherwise the
 * object registers itself as the callback of the next local or remote query, chosen by
 * isFromRemote. The upper callback receives the accumulated list with code 200 on completion, or
 * 1000 as soon as any batch fails. Because messages and both counters carry over between batches,
 * an instance belongs to a single load.
 */
package app.chat.history.callback

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.team.model.IMMessageFilter

/***
 * 用于从服务器或本地数据库加载消息历史。如果获取的消息不足，则尝试重新加载更多数据。
 */
class HistoryLoadCallback(
    private val anchor: IMMessage,
    private val msgTypes: List<MsgTypeEnum>,
    private val loadCount: Int,
    private val filter: IMMessageFilter,
    private val upperLayerCallback: RequestCallbackWrapper<List<IMMessage>>?,
    private val isFromRemote: Boolean
) : RequestCallbackWrapper<List<IMMessage>>() {

    /**
     * Messages are prepended in onBatchLoaded, so each batch ends up in reverse order.
     */
    private val messages: ArrayList<IMMessage> = ArrayList()
    private var requestCount: Int
    private var nextLoadCount: Int

    init {
        this.requestCount = 1
        this.nextLoadCount = loadCount
    }

    /**
     * 处理加载到的消息批次。
     * 如果没有更多消息、已达成目标数量或达到最大请求次数，则停止。
     */
    fun onBatchLoaded(list: List<IMMessage>) {
        if (list.isEmpty()) {
            upperLayerCallback?.onResult(200, messages, null)
        } else {
            for (index in list.indices) {
                // This is checked before filtering so the list never grows past loadCount.
                if (messages.size >= loadCount) {
                    break
                }
                if (!filter.shouldIgnore(list[index])) {
                    messages.add(0, list[index])
                }
            }
            if (messages.size >= loadCount) {
                upperLayerCallback?.onResult(200, messages, null)
            } else if (requestCount > 1000) {
                upperLayerCallback?.onResult(200, messages, null)
            } else {
                if (nextLoadCount < 100) {
                    // The next request size doubles the shortfall. Example: loadCount 20, 5 kept
                    // gives 30. Once the size reaches 100 it is no longer recomputed.
                    nextLoadCount = (loadCount - messages.size) * 2
                }
                nextLoadCount = minOf(nextLoadCount, 100)
                val anchor = findNextAnchor(list)
                if (isFromRemote) {
                    pullRemoteHistory(anchor, nextLoadCount)
                } else {
                    queryLocalByTypes(anchor, nextLoadCount)
                }
                requestCount++
            }
        }
    }

    /**
     * 确定下一次请求应该使用的锚点消息。
     */
    fun findNextAnchor(list: List<IMMessage>): IMMessage {
        return if (list.isEmpty()) {
            anchor
        } else if (list.size == 1) {
            list[0]
        } else {
            // Comparing the first two timestamps selects the older end of the batch, so the next
            // query continues past it whatever the sort order. For example, times 50, 40, 30 pick
            // the message at 30.
            if (list[0].time > list[1].time) list[list.size - 1] else list[0]
        }
    }

    /**
     * 消息加载完成后的回调，可能来源于本地或远程。
     */
    override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
        if (code == 200 && exception == null && result != null) {
            onBatchLoaded(result)
        } else {
            // On failure the messages kept so far are reported with code 1000 and no exception,
            // and no further request is issued.
            upperLayerCallback?.onResult(1000, messages, null)
        }
    }

    /**
     * 从本地数据库中按类型查询消息。
     */
    fun queryLocalByTypes(anchor: IMMessage, count: Int) {
        NIMClient.getService(MsgService::class.java)
            .queryMessageListByTypes(msgTypes, anchor, 0L, QueryDirectionEnum.QUERY_OLD, count, true)
            .setCallback(this)
    }

    /**
     * 从远程服务器拉取历史消息。
     */
    fun pullRemoteHistory(anchor: IMMessage, count: Int) {
        NIMClient.getService(MsgService::class.java)
            .pullMessageHistoryExType(anchor, 0L, count, QueryDirectionEnum.QUERY_OLD, msgTypes.toTypedArray(), true, false)
            .setCallback(this)
    }
}
