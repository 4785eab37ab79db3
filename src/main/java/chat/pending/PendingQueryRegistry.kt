/*
 * Keeps callbacks that wait for a session's message list in two parallel lists, so an index in one
 * list matches the same index in the other. register appends a pair, complete removes the first
 * pair for a session and delivers the messages with code 200, and clear drops all pairs.
 */
package chat.pending

import app.callback.ResultCallback
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.util.concurrent.CopyOnWriteArrayList

class PendingQueryRegistry {
    val sessionIds: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    val callbacks: CopyOnWriteArrayList<ResultCallback<List<IMMessage>>> = CopyOnWriteArrayList()

    fun register(sessionId: String, callback: ResultCallback<List<IMMessage>>) {
        sessionIds.add(sessionId)
        callbacks.add(callback)
    }

    fun complete(sessionId: String, messages: List<IMMessage>?) {
        // Only the earliest registration for a session is completed per call. An unknown session
        // does nothing.
        val index = sessionIds.indexOf(sessionId)
        if (index != -1) {
            sessionIds.removeAt(index)
            callbacks.removeAt(index).handleResult(200, messages)
        }
    }

    fun clear() {
        sessionIds.clear()
        callbacks.clear()
    }
}
