/*
 * Loads team-session message history, either from the server or from the local database, through
 * the NIM message service. Remote loads use an empty team message for the session as the query
 * anchor and ask for older messages. Results go either to HistoryLoadCallback, which re-queries
 * until enough filtered messages are gathered, or straight to a caller's callback. collectMessages
 * instead pages through the local database synchronously in batches of 15. The remaining functions
 * are presets of types and counts for these paths.
 */
package app.chat.history

import chat.filter.AnnouncementMessageFilter
import chat.filter.SystemMessageFilter
import app.chat.history.callback.HistoryLoadCallback
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

/**
 * 消息历史加载工具
 *
 * 封装了从服务器（远程）或本地数据库加载历史消息的逻辑。
 */
object MessageHistoryLoader {

    /**
     * 创建一个空的群聊消息对象
     */
    fun createTeamMessage(sessionId: String): IMMessage = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.Team, 0)

    /**
     * 手动拉取远程历史消息（从服务器）
     */
    fun loadHistoryByTypes(
        sessionId: String,
        count: Int,
        types: ArrayList<MsgTypeEnum>,
        wrapper: RequestCallbackWrapper<List<IMMessage>>?
    ) {
        val message = createTeamMessage(sessionId)
        val future: InvocationFuture<List<IMMessage>> = NIMClient.getService(MsgService::class.java)
            .pullMessageHistoryExType(message, 0L, count, QueryDirectionEnum.QUERY_OLD, types.toTypedArray(), true, false)
        // With a null wrapper no callback is attached, so the pull still runs but its result is
        // never seen or topped up.
        wrapper?.let {
            // The callback filters with AnnouncementMessageFilter, and the remote flag makes any
            // follow-up request a server pull as well.
            future.setCallback(HistoryLoadCallback(message, types, count, AnnouncementMessageFilter(), it, true))
        }
    }

    /**
     * 指定消息类型，从远程拉取历史消息
     *
     * @param sessionId 会话 ID
     * @param msgTypes 消息类型数组
     * @param callback 请求回调
     */
    fun loadTypedHistory(
        sessionId: String,
        msgTypes: Array<MsgTypeEnum>,
        callback: RequestCallback<List<IMMessage>>?
    ) {
        val message = createTeamMessage(sessionId)
        // This is a single pull of up to 100 messages, with the filter handed to the service call
        // itself and no refill loop, so the caller may receive fewer than 100.
        val historyFuture: InvocationFuture<List<IMMessage>> = NIMClient.getService(MsgService::class.java)
            .pullMessageHistoryExType(message, 0L, 100, QueryDirectionEnum.QUERY_OLD, msgTypes, true, false, AnnouncementMessageFilter())
        if (callback != null) {
            historyFuture.setCallback(callback)
        }
    }

    /**
     * 从本地数据库中查询锚点消息之前的文本、提示和自定义消息。
     *
     * @param anchor 锚点消息，从此消息向前获取
     * @param count 要加载的消息数量
     * @param wrapper 上层请求回调，可能为空
     */
    fun loadMessagesAroundAnchor(
        anchor: IMMessage,
        count: Int,
        wrapper: RequestCallbackWrapper<List<IMMessage>>?
    ) {
        val types: ArrayList<MsgTypeEnum> = arrayListOf(MsgTypeEnum.text, MsgTypeEnum.tip, MsgTypeEnum.custom)
        // SystemMessageFilter and the local flag mean any follow-up request also queries the
        // database rather than the server.
        NIMClient.getService(MsgService::class.java)
            .queryMessageListByTypes(types, anchor, 0L, QueryDirectionEnum.QUERY_OLD, count, true)
            .setCallback(HistoryLoadCallback(anchor, types, count, SystemMessageFilter(), wrapper, false))
    }

    /**
     * 获取真正需要添加的消息
     *
     * 从本地逐批（每批 15 条）向前查询，跳过被过滤器忽略或类型在 [typeList] 中的消息，最多收集 [count] 条。
     */
    fun collectMessages(sessionId: String, count: Int, typeList: ArrayList<MsgTypeEnum>): ArrayList<IMMessage> {
        val result = arrayListOf<IMMessage>()
        var message = createTeamMessage(sessionId)
        val filter = AnnouncementMessageFilter()

        // index counts accepted messages, not loaded ones, so the loop ends only when count are
        // kept, a batch is empty, or the query returns null.
        var index = 0
        while (index < count) {
            val loaded = NIMClient.getService(MsgService::class.java).queryMessageListExBlock(message, QueryDirectionEnum.QUERY_OLD, 15, false) ?: break
            for (item in loaded) {
                // typeList acts as an exclusion list here: a message is kept only if the filter
                // keeps it and its type is not in typeList.
                if (!filter.shouldIgnore(item) && !typeList.contains(item.msgType)) {
                    // Filling stops mid-batch. For example, with count 20 and 18 kept from batch
                    // one, only two more from batch two get through.
                    if (index >= count) {
                        break
                    }
                    index++
                    result.add(item)
                }
            }
            // An empty batch means nothing older remains, so the partial result is returned
            // instead of querying the same anchor again.
            if (loaded.isEmpty()) {
                return result
            }
            message = loaded[loaded.size - 1]
        }
        return result
    }

    /**
     * 按类型收集本地消息的快捷方法
     *
     * 从自定义、文本、通知、提示四种类型中去掉 [typeList] 里的类型，
     * 剩下的类型会被排除，因此结果只保留 [typeList] 中的类型（以及这四种之外的类型）。
     *
     * @param sessionId 要检索消息的会话 ID。
     * @param count 要返回的最大消息数。
     * @param typeList 要保留的消息类型列表。
     * @return 包含过滤后消息的 ArrayList。
     */
    fun collectMessagesExcluding(sessionId: String, count: Int, typeList: List<MsgTypeEnum>): ArrayList<IMMessage> {
        // Example: typeList [text] leaves custom, notification and tip to be excluded, so text and
        // any type outside these four survive.
        val types = arrayListOf(
            MsgTypeEnum.custom, MsgTypeEnum.text, MsgTypeEnum.notification, MsgTypeEnum.tip
        )
        types.removeAll(typeList)
        return collectMessages(sessionId, count, types)
    }

    /**
     * 加载最新一条群通知消息（从远程拉取）
     */
    fun loadNotificationHistory(
        sessionId: String,
        wrapper: RequestCallbackWrapper<List<IMMessage>>?
    ) {
        loadHistoryByTypes(sessionId, 1, arrayListOf(MsgTypeEnum.notification), wrapper)
    }

    /**
     * 从远程加载包含文本、提示、通知、自定义消息的历史记录
     *
     * @param sessionId 会话ID
     * @param callback 异步请求回调
     */
    fun loadDisplayableHistory(
        sessionId: String,
        callback: RequestCallback<List<IMMessage>>?
    ) {
        loadTypedHistory(
            sessionId,
            msgTypes = arrayOf(MsgTypeEnum.text, MsgTypeEnum.tip, MsgTypeEnum.notification, MsgTypeEnum.custom),
            callback
        )
    }
}
