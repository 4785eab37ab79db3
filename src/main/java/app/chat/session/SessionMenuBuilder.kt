/*
 * Builds the chat session menu as a chain of requests that all append to one shared list and end
 * in a single callback delivery. The notice entry comes first. With a group id, a dismiss request
 * may add a group activity entry, then a query request adds quick entrance entries, and the
 * customer service entry closes the list. A failure, an error code or an unsent request skips
 * ahead in the chain instead of aborting, so the callback still gets the entries gathered so far.
 * serviceName and serviceId are copied into every entry's subtitle and updateTime, so they must be
 * set before loading.
 */
package app.chat.session

import com.chad.library.adapter.base.ListCallback
import app.chat.login.LoginManager
import app.chat.model.ChatMenuItem
import app.chat.net.ChatApi
import app.chat.redpacket.RedPacketPresenter
import app.proto.ChatDataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import com.veltevio.chat_v2.R

class SessionMenuBuilder() : RedPacketPresenter() {
    var serviceName: String = ""
    var serviceId = 0L

    // The customer service entry is always the last one, it completes the menu
    private fun addServiceItem(list: ArrayList<ChatMenuItem>, callback: ListCallback<ChatMenuItem>) {
        val item = ChatMenuItem()
        item.actionCode = ChatMenuItem.MENU_CUSTOMER_SERVICE
        item.title = "联系客服"
        item.iconRes = R.drawable.ic_chat_session_service
        // The service entry's url is the login manager's avatar url.
        item.url = LoginManager.getInstance().getAvatarUrl()
        item.subtitle = serviceName
        item.updateTime = serviceId
        list.add(item)
        // Delivers the whole accumulated list, so this must run last. Running it again would
        // deliver the same list a second time with another service entry appended.
        callback.onDataLoaded(list)
        // view comes from the parent presenter and may be null, in which case the keyboard call is
        // skipped.
        view?.hideKeyboard()
    }

    /**
     * Starts the chain with a fresh list. Results arrive through callback, right away when id is 0
     * or the send fails, otherwise from the request's callback.
     */
    fun loadSessionMenu(id: Long, sessionId: String, callback: ListCallback<ChatMenuItem>) {
        val list = ArrayList<ChatMenuItem>()
        val item = ChatMenuItem()
        item.actionCode = ChatMenuItem.MENU_GROUP_NOTICE
        item.title = "群公告"
        item.groupId = id
        item.iconRes = R.drawable.ic_chat_session_notice
        item.subtitle = serviceName
        item.updateTime = serviceId
        item.sessionId = sessionId
        list.add(item)

        // Without a group there are no group entries to load
        if (id == 0L) {
            addServiceItem(list, callback)
            return
        }

        // sendDismiss reports whether the request was sent; its answer carries the group activity
        // data read below.
        val success = ChatApi.sendDismiss(id, object : ChatDataCallback {
            override fun onFailure(response: ResponseWrapper?) {
                addGroupItems(id, list, callback)
            }

            override fun onSuccess(response: ResponseWrapper?) {
                // A missing response or payload is handled as a failure, which still moves on to
                // the quick entrance step.
                if (response == null || response.data == null) {
                    onFailure(response)
                    return
                }
                // The cast throws if the payload is of another type.
                val chatResponse = response.data as ChatDataProto
                if (chatResponse.code == 0) {
                    val groupInfo = chatResponse.groupActivity
                    // A count of 0 adds nothing, so the list stays at just the notice entry before
                    // the quick entrances.
                    if (groupInfo.activityCount > 0) {
                        val groupActivityItem = ChatMenuItem()
                        groupActivityItem.actionCode = ChatMenuItem.MENU_GROUP_ACTIVITY
                        groupActivityItem.title = "群活动"
                        groupActivityItem.iconRes = R.drawable.ic_group_activity
                        groupActivityItem.groupId = id
                        groupActivityItem.subtitle = serviceName
                        groupActivityItem.updateTime = serviceId
                        // Copies the activities into a new list owned by this entry.
                        groupActivityItem.children = ArrayList()
                        groupActivityItem.children!!.addAll(groupInfo.activityList)
                        list.add(groupActivityItem)
                    }
                    addGroupItems(id, list, callback)
                } else {
                    onFailure(response)
                }
            }

            // Status updates are ignored; only success and failure drive the chain.
            override fun onStatus(statusCode: Int, responseCode: Int) {}
        })
        // The request could not be sent, finish the menu right away
        if (!success) {
            addServiceItem(list, callback)
        }
    }

    /**
     * Appends one entry per quick entrance, then finishes the menu, on success and on failure alike.
     */
    private fun addGroupItems(groupId: Long, list: ArrayList<ChatMenuItem>, callback: ListCallback<ChatMenuItem>) {
        val success = ChatApi.sendQuery(groupId, object : ChatDataCallback {
            override fun onFailure(response: ResponseWrapper?) {
                addServiceItem(list, callback)
            }

            override fun onSuccess(response: ResponseWrapper?) {
                if (response == null || response.data == null) {
                    onFailure(response)
                    return
                }
                val chatResponse = response.data as ChatDataProto
                if (chatResponse.code == 0) {
                    // Adds one entry per quick entrance with its title and jump url. For example,
                    // two entrances after the notice and activity entries give five entries once
                    // the service entry is added.
                    for (item in chatResponse.quickEntrance.entranceList) {
                        val groupActivityItem = ChatMenuItem()
                        // Quick entrance entries share the customer service action code, so only
                        // their title and url set them apart from the closing entry.
                        groupActivityItem.actionCode = ChatMenuItem.MENU_CUSTOMER_SERVICE
                        groupActivityItem.title = item.title
                        groupActivityItem.iconRes = R.drawable.ic_chat_quick_entrance
                        groupActivityItem.url = item.jumpUrl
                        groupActivityItem.subtitle = serviceName
                        groupActivityItem.updateTime = serviceId
                        list.add(groupActivityItem)
                    }
                    addServiceItem(list, callback)
                } else {
                    onFailure(response)
                }
            }

            // Status updates are ignored here as well.
            override fun onStatus(statusCode: Int, responseCode: Int) {}
        })
        // The request could not be sent, finish the menu right away
        if (!success) {
            addServiceItem(list, callback)
        }
    }
}
