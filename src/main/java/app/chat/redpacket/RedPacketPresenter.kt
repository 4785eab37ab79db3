/*
 * Drives a chat session screen through ChatApi requests and turns each response's ChatDataProto
 * into toasts or calls on the attached SessionView. Most requests share one shape: a send call
 * that returns false was not issued, which leads to a no-network toast, while onSuccess routes a
 * missing payload or a nonzero code back to onError. One chain runs in order: markRead may first
 * call sendPairRequest, then fetchRedPacket, whose success calls loadRedCodes, which always ends
 * in loadRedPacketNotices so the view gets one combined list. Every callback reads the shared view
 * field, which onDestroy clears.
 */
package app.chat.redpacket

import android.text.TextUtils
import com.veltevio.chat_v2.R
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import app.callback.ResultCallback
import app.chat.adapter.AdapterItem
import app.chat.announce.AnnounceManager
import app.chat.callback.MessagePresenter
import app.chat.callback.SessionView
import app.chat.message.share.AskAttachment
import app.chat.net.ChatApi
import app.contact.info.ContactUpdateMessage
import app.message.convert.MessageConverter
import app.redpacket.manager.RedPacketManager
import im.session.manager.SessionManager
import app.chat.item.ExpirableItem
import app.chat.item.RedKoulingInfo
import app.emoticon.EmoticonInitializer
import app.proto.ChatDataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import app.util.ToastUtils
import app.util.log.Logger

abstract class RedPacketPresenter : MessagePresenter {
    /**
     * Set by attachView and cleared by onDestroy. Callbacks reach it only through safe calls, so a
     * response that arrives after onDestroy updates no screen.
     */
    var view: SessionView? = null

    // Ids of the announcements that have already been handled
    var noticeIds: ArrayList<Int>? = null

    override fun attachView(view: SessionView) {
        this.view = view
    }

    override fun loadMessagesBefore(message: IMMessage, roomId: Long) {
        // Sends the message in its converted custom form. RemindCallback only surfaces server
        // tips. A false return means the request never left, so the fixed toast below runs.
        val value = MessageConverter.lazyInstance.toCustomMessage(message)
        if (ChatApi.instance.sendMsgContent(value, roomId, RemindCallback())) {
            return
        }
        ToastUtils.show("无网络")
    }

    override fun cancelDownload(id: Long) {
        // Loading is set to true only when the server answers with code 0. Every failure clears
        // it, either in onError or after the no-network toast below.
        if (ChatApi.instance.sendRecall(id, object : ChatDataCallback {
                override fun onError(response: ResponseWrapper?) {
                    view?.setLoading(false)
                    // Loading is cleared before the payload check, so a bare error still ends it.
                    // Tips are shown only when present.
                    if (response?.data == null) return
                    val proto = response.data as ChatDataProto
                    if (!TextUtils.isEmpty(proto.tips)) {
                        ToastUtils.show(proto.tips)
                    }
                }

                override fun onSuccess(response: ResponseWrapper?) {
                    if (response?.data == null) {
                        onError(response)
                        return
                    }
                    val proto = response.data as ChatDataProto
                    Logger.debug("demo_chat_v2", "requestRedPackageRemind success >> " + proto.code)
                    if (proto.code == 0) {
                        view?.setLoading(true)
                        return
                    }
                    onError(response)
                }

                override fun onProgress(current: Int, total: Int) {}
            })) {
            return
        }
        ToastUtils.show(R.string.chat_no_net)
        view?.setLoading(false)
    }

    override fun fetchMessagesAround(message: IMMessage, roomId: Long) {
        // On code 0 the original IMMessage, not anything from the response, is handed to the view.
        val value = MessageConverter.lazyInstance.toProtoMessage(message)
        if (ChatApi.instance.sendMsgRecord(value, roomId, object : ChatDataCallback {
                override fun onError(response: ResponseWrapper?) {
                    // An error without a payload shows nothing. With a payload it shows the server
                    // tips, or the no-net string when tips are empty.
                    if (response?.data != null) {
                        val proto = response.data as ChatDataProto
                        if (!TextUtils.isEmpty(proto.tips)) {
                            ToastUtils.show(proto.tips)
                        } else {
                            ToastUtils.show(R.string.chat_no_net)
                        }
                    }
                }

                override fun onSuccess(response: ResponseWrapper?) {
                    // Unlike most callbacks here, a success without a payload is dropped silently
                    // instead of being sent to onError.
                    if (response?.data == null) return
                    val proto = response.data as ChatDataProto
                    if (proto.code == 0) {
                        view?.onMessageReceived(message)
                    } else {
                        onError(response)
                    }
                }

                override fun onProgress(current: Int, total: Int) {}
            })) {
            return
        }
        ToastUtils.show("无网络")
    }

    override fun onAttachmentLoaded(roomId: Long, askAttach: AskAttachment) {
        // Only a valid attachment is posted. Its single url becomes the list, and emoticons in its
        // content are converted first. TipCallback ignores success and toasts tips only on error.
        if (askAttach.isValid()) {
            val list = arrayListOf(askAttach.url())
            val convertContent = EmoticonInitializer.convertEmoticons(askAttach.content())
            val api = ChatApi.instance
            if (!api.sendPost(roomId, convertContent, list, TipCallback())) {
                ToastUtils.show(R.string.chat_no_net)
            }
        }
    }

    /** Revokes the message for everyone in the group; the revoke observers take it off the list. */
    override fun revokeMessage(message: IMMessage, roomId: Long) {
        // Any result code other than 200 shows a failure toast. Success needs no action here.
        NIMClient.getService(MsgService::class.java).revokeMessage(message).setCallback(object : ResultCallback<Void>() {
            override fun handleResult(code: Int, result: Void?) {
                if (code != 200) ToastUtils.show("撤回失败")
            }
        })
    }

    override fun removeMessageById(roomId: Long) {
        // Fetches the room's announcements and filters them against noticeIds. Every unseen id is
        // recorded, but only type 2 entries become items. For example, with noticeIds [5] and
        // server entries 5 (type 2), 6 (type 1) and 7 (type 2), noticeIds becomes [5, 6, 7] and
        // the list holds only item 7. A repeated id within one response is also caught, because it
        // was added on first sight.
        ChatApi.instance.sendIdRequest(roomId, object : ChatDataCallback {
            // Errors are ignored, so a failed fetch leaves noticeIds and the view unchanged.
            override fun onError(response: ResponseWrapper?) {}

            override fun onSuccess(response: ResponseWrapper?) {
                if (response?.data == null) {
                    onError(response)
                    return
                }
                val proto = response.data as ChatDataProto
                if (proto.code == 0) {
                    val announcements = proto.announcementList
                    if (announcements != null) {
                        if (noticeIds == null) {
                            noticeIds = ArrayList()
                        }
                        val list = ArrayList<ContactUpdateMessage>()
                        for (announcement in announcements.itemsList) {
                            val ids = noticeIds!!
                            if (ids.contains(announcement.id)) {
                                continue
                            }
                            noticeIds!!.add(announcement.id)
                            if (announcement.type == 2) {
                                val item = ContactUpdateMessage()
                                // The announcement id goes into state, which is the field
                                // NoticeSyncCallback keys on when it matches ids from
                                // AnnounceManager.
                                item.state = announcement.id
                                item.primaryText = announcement.title
                                item.secondaryText = announcement.content
                                list.add(item)
                            }
                        }
                        // The list is passed on even when empty, since syncAnnouncements handles
                        // that case separately.
                        syncAnnouncements(roomId, list)
                    } else {
                        onError(response)
                    }
                } else {
                    onError(response)
                }
            }

            override fun onProgress(current: Int, total: Int) {}
        })
    }

    override fun markRead(roomId: Long, messageId: Long) {
        // A nonzero messageId skips the pair request and fetches at once with notify off. With
        // zero, sendPairRequest runs first, and every outcome still ends in fetchRedPacket. Only
        // an error response carrying code 1001 turns notify on.
        if (messageId != 0L) {
            fetchRedPacket(roomId, messageId, false)
        } else {
            ChatApi.instance.sendPairRequest(messageId, roomId, object : ChatDataCallback {
                override fun onError(response: ResponseWrapper?) {
                    if (response?.data == null) {
                        fetchRedPacket(roomId, messageId, false)
                        return
                    }
                    val proto = response.data as ChatDataProto
                    if (proto.code == 1001) {
                        fetchRedPacket(roomId, messageId, true)
                    } else {
                        fetchRedPacket(roomId, messageId, false)
                    }
                }

                override fun onSuccess(response: ResponseWrapper?) {
                    if (response?.data == null) {
                        onError(response)
                        return
                    }
                    val proto = response.data as ChatDataProto
                    if (proto.code == 0) {
                        fetchRedPacket(roomId, messageId, false)
                    } else {
                        onError(response)
                    }
                }

                override fun onProgress(current: Int, total: Int) {}
            })
        }
    }

    fun syncAnnouncements(roomId: Long, list: java.util.ArrayList<ContactUpdateMessage>) {
        // A non-empty list is checked against the ids AnnounceManager has stored, through
        // NoticeSyncCallback. An empty list instead triggers deleteBannerClicksAsync for the room.
        if (!list.isEmpty()) {
            AnnounceManager.lazyInstance.fetchAnnounceIds(roomId, NoticeSyncCallback(list, roomId, this))
        } else {
            AnnounceManager.lazyInstance.deleteBannerClicksAsync(roomId)
        }
    }

    override fun onDestroy() {
        view = null
    }

    fun fetchRedPacket(roomId: Long, packetId: Long, notify: Boolean) {
        // The no-net toast appears only when the request was not sent. Failures after sending set
        // the view title to the server tips, or to an empty title when no payload came back.
        if (!ChatApi.sendPairMsg(roomId, packetId, object : ChatDataCallback {
                override fun onError(response: ResponseWrapper?) {
                    val tips = if (response?.data != null) (response.data as ChatDataProto).tips else ""
                    view?.setTitle(tips)
                }

                override fun onSuccess(response: ResponseWrapper?) {
                    if (response?.data == null) {
                        onError(response)
                        return
                    }
                    val proto = response.data as ChatDataProto
                    // On code 0 the session info goes to the view with the notify flag. When
                    // notify is set, SessionManager also gets the session id with 0. loadRedCodes
                    // then receives the session id as its roomId and this method's roomId as its
                    // gameId.
                    if (proto.code == 0) {
                        val res = proto.sessionInfo
                        view?.onSessionInfo(res, notify)
                        if (notify) {
                            SessionManager.instance.notifyMessageReceived(res.sessionId, 0)
                        }
                        loadRedCodes(res.sessionId, roomId)
                    } else {
                        onError(response)
                    }
                }

                override fun onProgress(current: Int, total: Int) {}
            })) {
            ToastUtils.show(R.string.chat_no_net)
        }
    }

    /**
     * Requests the kouling list through sendTransfer, with 0 as the second argument. Every path
     * ends in loadRedPacketNotices: errors pass an empty list, and success passes one
     * RedKoulingInfo per entry. Notices are therefore requested even when this step fails.
     */
    fun loadRedCodes(roomId: Long, gameId: Long) {
        Logger.debug("demo_chat_v2", "gameId: " + gameId)
        ChatApi.instance.sendTransfer(roomId, 0L, gameId, object : ChatDataCallback {
            override fun onError(response: ResponseWrapper?) {
                loadRedPacketNotices(roomId, ArrayList())
            }

            override fun onSuccess(response: ResponseWrapper?) {
                if (response?.data == null) {
                    onError(response)
                    return
                }
                val proto = response.data as ChatDataProto
                if (proto.code == 0) {
                    val koulingList = proto.redKoulingList
                    if (koulingList != null) {
                        val list = ArrayList<AdapterItem>()
                        for (item in koulingList.itemsList) {
                            val info = RedKoulingInfo()
                            info.setId(item.id)
                            // A null kouling becomes an empty string in the item. RedPacketManager
                            // still receives the raw value read below.
                            val kouling = item.kouling ?: ""
                            info.setKouling(kouling)
                            list.add(info)
                            val password = item.kouling
                            RedPacketManager.lazyInstance.setPassword(item.id, password)
                        }
                        Logger.debug("demo_chat_v2", "red koulingList: " + koulingList.itemsList.size)
                        loadRedPacketNotices(roomId, list)
                    } else {
                        onError(response)
                    }
                } else {
                    onError(response)
                }
            }

            override fun onProgress(current: Int, total: Int) {}
        })
    }

    fun loadRedPacketNotices(roomId: Long, list: ArrayList<AdapterItem>) {
        // The list built so far is handed to RedPacketNoticeCallback. That callback appends notice
        // items to the same list before showing it.
        ChatApi.instance.sendRead(roomId, RedPacketNoticeCallback(list, this))
    }

    /**
     * Receives the ids already stored for the room. Each item whose state matches a stored id is
     * removed. Stored ids with no matching item are saved through saveBannerClickInfos. For
     * example, with items 3 and 4 and stored ids [4, 9], item 4 is dropped, 9 is saved, and only
     * item 3 reaches setQuickReplies.
     */
    class NoticeSyncCallback(
        private val items: java.util.ArrayList<ContactUpdateMessage>,
        private val roomId: Long,
        private val presenter: RedPacketPresenter
    ) : AnnounceManager.ResultCallback {
        override fun onResult(list: List<Int>?) {
            // A null result skips filtering, so every item is shown.
            if (list != null) {
                // Drop the announcements whose ids are already stored, store the others
                val map = HashMap<Int, ContactUpdateMessage>()
                for (item in items) {
                    val state = item.state
                    map[state] = item
                }
                val newIds = ArrayList<Int>()
                for (number in list) {
                    val intValue = number
                    if (map.containsKey(intValue)) {
                        val item = map[intValue]
                        if (item != null) {
                            items.remove(item)
                        }
                    } else {
                        newIds.add(intValue)
                    }
                }
                if (!newIds.isEmpty()) {
                    AnnounceManager.lazyInstance.saveBannerClickInfos(newIds, roomId)
                }
            }
            // The view is updated only when items remain and a view is still attached.
            if (!items.isEmpty()) {
                presenter.view?.setQuickReplies(items)
            }
        }
    }


    /**
     * Shows server tips on error. On success it shows them only when code is 0 and tips are
     * non-empty. A nonzero success code shows nothing, because it is not routed to onError.
     */
    class RemindCallback : ChatDataCallback {
        override fun onError(response: ResponseWrapper?) {
            if (response?.data == null) return
            val proto = response.data as ChatDataProto
            if (TextUtils.isEmpty(proto.tips)) return
            ToastUtils.show(proto.tips)
        }

        override fun onSuccess(response: ResponseWrapper?) {
            if (response?.data == null) {
                onError(response)
                return
            }
            val proto = response.data as ChatDataProto
            if (proto.code == 0 && !TextUtils.isEmpty(proto.tips)) {
                ToastUtils.show(proto.tips)
            }
        }

        override fun onProgress(current: Int, total: Int) {}
    }

    /**
     * Used where success needs no handling: only error tips are shown.
     */
    class TipCallback : ChatDataCallback {
        override fun onError(response: ResponseWrapper?) {
            if (response?.data == null) return
            val proto = response.data as ChatDataProto
            if (TextUtils.isEmpty(proto.tips)) return
            ToastUtils.show(proto.tips)
        }

        override fun onSuccess(response: ResponseWrapper?) {}

        override fun onProgress(current: Int, total: Int) {}
    }

    /**
     * Appends one ExpirableItem per notice to the list it was given, which may already hold
     * kouling items, then shows the combined list. On any error the list is still shown as
     * received, so kouling items are kept when the notice request fails.
     */
    class RedPacketNoticeCallback(
        private val packets: ArrayList<AdapterItem>,
        private val presenter: RedPacketPresenter
    ) : ChatDataCallback {
        override fun onError(response: ResponseWrapper?) {
            val sessionView = presenter.view
            if (sessionView != null) {
                sessionView.showAttachments(packets)
            }
        }

        override fun onSuccess(response: ResponseWrapper?) {
            if (response?.data == null) {
                onError(response)
                return
            }
            val proto = response.data as ChatDataProto
            if (proto.code == 0) {
                val noticeList = proto.redNoticeList
                for (notice in noticeList.itemsList) {
                    val item = ExpirableItem()
                    item.state = notice.noticeId.toInt()
                    // The time is multiplied by 1000, so 90 becomes 90000. A notice with status 0
                    // is marked expired.
                    item.setExpireTime(notice.timeSeconds * 1000)
                    item.setExpired(notice.status == 0)
                    packets.add(item)
                }
                Logger.debug("demo_chat_v2", "red package notice: " + noticeList.itemsList.size)
                val sessionView = presenter.view
                if (sessionView != null) {
                    sessionView.showAttachments(packets)
                }
            } else {
                onError(response)
            }
        }

        override fun onProgress(current: Int, total: Int) {}
    }
}
