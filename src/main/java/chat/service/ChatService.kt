/*
 * Loads a group's item, announcement or rule list through ChatApi and reports it to a
 * ChatListCallback. Each fetch method hands the request a listener that holds the callback; if the
 * send call returns false, the callback gets error 3 at once with the no-network string. Responses
 * arrive in the listener's onSuccess or onFailure, which turn proto entries into ChatItem lists or
 * report error 4, so callers can tell a request that never went out from one that failed or was
 * rejected. Progress updates are ignored.
 */
package chat.service

import app.chat.net.ChatApi
import chat.callback.ChatListCallback
import app.chat.sdk.ChatSdk as ChatEngine
import chat.model.ChatItem
import com.veltevio.chat_v2.R
import app.proto.ChatDataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

class ChatService {
    fun fetchItems(groupId: Long, callback: ChatListCallback) {
        val flag = ChatApi.instance.sendDismiss(groupId, object : ItemListListener(callback) {})
        // A false return is reported synchronously as error 3 with the localized no-network
        // message.
        if (!flag) {
            val msg = ChatEngine.instance.baseContext.getString(R.string.chat_no_net)
            callback.onError(3, msg)
        }
    }

    fun fetchAnnouncements(groupId: Long, callback: ChatListCallback) {
        val flag = ChatApi.instance.sendIdRequest(groupId, object : AnnouncementListener(callback) {})
        if (!flag) {
            val msg = ChatEngine.instance.baseContext.getString(R.string.chat_no_net)
            callback.onError(3, msg)
        }
    }

    fun fetchRules(groupId: Long, callback: ChatListCallback) {
        val flag = ChatApi.instance.sendLongRequest(groupId, object : RuleListener(callback) {})
        if (!flag) {
            val msg = ChatEngine.instance.baseContext.getString(R.string.chat_no_net)
            callback.onError(3, msg)
        }
    }

    // Type 111 loads announcements, any other type loads rules
    fun fetchByType(type: Int, groupId: Long, callback: ChatListCallback) {
        if (type == 111) {
            fetchAnnouncements(groupId, callback)
        } else {
            fetchRules(groupId, callback)
        }
    }

    /**
     * Turns an announcement response into ChatItems built from the entries of its announcement
     * list.
     */
    open class AnnouncementListener(private val callback: ChatListCallback): ChatDataCallback {
        override fun onProgress(expected: Int, actual: Int) {

        }

        override fun onFailure(network: ResponseWrapper?) {
            // Without a result body there are no server tips, so the local no-network string is
            // reported; otherwise the proto's tips text goes out, both with code 4.
            if (network?.result == null) {
                val msg = ChatEngine.instance.baseContext.getString(R.string.chat_no_net)
                callback.onError(4, msg)
            } else {
                val data = network.result as ChatDataProto
                val msg = data.getTips()
                callback.onError(4, msg)
            }
        }

        override fun onSuccess(network: ResponseWrapper?) {
            // A missing result goes straight to onFailure; the as? cast with an early return does
            // the job of the explicit null check the other listeners use.
            val data = network?.result as? ChatDataProto ?: return onFailure(network)
            // Code 0 marks success; any other code is routed through onFailure, which then reports
            // the proto's tips.
            if (data.getCode() == 0) {
                val list = arrayListOf<ChatItem>()
                val sub = data.getAnnouncementList()
                sub.getItemsList().forEach {
                    val item = ChatItem(it)
                    list.add(item)
                }
                // An empty announcement list still ends in onListLoaded with an empty list, not in
                // an error.
                callback.onListLoaded(list)
            } else {
                onFailure(network)
            }
        }
    }

    /**
     * Same flow as AnnouncementListener, but builds entries from the rule list, so they carry only
     * title and content.
     */
    open class RuleListener(private val callback: ChatListCallback): ChatDataCallback {
        override fun onProgress(expected: Int, actual: Int) {

        }

        override fun onFailure(network: ResponseWrapper?) {
            if (network?.result == null) {
                val msg = ChatEngine.instance.baseContext.getString(R.string.chat_no_net)
                callback.onError(4, msg)
                // This return keeps the no-network report from falling through to the cast and a
                // second onError call.
                return
            }
            val data = network.result as ChatDataProto
            val msg = data.getTips()
            callback.onError(4, msg)
        }

        override fun onSuccess(network: ResponseWrapper?) {
            if (network?.result == null) {
                return onFailure(network)
            }
            val data = network.result as ChatDataProto
            if (data.getCode() == 0) {
                val ruleList = arrayListOf<ChatItem>()
                val sub = data.getRuleList()
                sub.getRulesList().forEach {
                    val item = ChatItem(it)
                    ruleList.add(item)
                }
                callback.onListLoaded(ruleList)
            } else {
                onFailure(network)
            }
        }
    }

    /**
     * Same flow for the general item list requested by fetchItems; its entries carry id, subtitle
     * and footer.
     */
    open class ItemListListener(private val callback: ChatListCallback): ChatDataCallback {
        override fun onProgress(expected: Int, actual: Int) {

        }

        override fun onFailure(network: ResponseWrapper?) {
            if (network?.result == null) {
                val msg = ChatEngine.instance.baseContext.getString(R.string.chat_no_net)
                callback.onError(4, msg)
            } else {
                val data = network.result as ChatDataProto
                val msg = data.getTips()
                callback.onError(4, msg)
            }
        }

        override fun onSuccess(network: ResponseWrapper?) {
            if (network?.result == null) {
                onFailure(network)
                return
            }
            val data = network.result as ChatDataProto
            if (data.getCode() == 0) {
                val items = data.getItemList()
                val itemList = arrayListOf<ChatItem>()
                items.getItemsList().forEach {
                    val item = ChatItem(it)
                    itemList.add(item)
                }
                callback.onListLoaded(itemList)
            } else {
                onFailure(network)
            }
        }
    }
}
