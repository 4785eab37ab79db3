/*
 * Runs one team chat session screen: it fills a RecyclerView with the session's messages, reacts
 * to session, message and menu callbacks, and manages red packet banners, announcement banners and
 * the input bar. bind must come first, because it sets the lateinit contactData and, through
 * initRecycler, creates the adapter and the main-looper handler. onSessionInfo then fills
 * contactData from the session response, calls loadData, registers the incoming and revoke
 * observers, and sets the chatting account. loadData ends by sending handler message 0, which
 * starts the local history load; pages come back through showMessages, which sends message 1 to
 * scroll. Callbacks from SDK or network threads go through handler.post to reach the UI, and
 * unbind clears the handler, observers, presenter and chatting account.
 */
package com.veltevio.chat_v2.module.contact.view.panel

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.common.view.ChatScrollBannerView
import com.veltevio.chat_v2.module.contact.adapter.MessageAdapter
import com.veltevio.chat_v2.module.contact.view.pop_up.ActivePopUp
import com.lxj.xpopup.core.BasePopupView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.xxlib.utils.NetworkUtil
import common.session.SessionInfo as EnterResponse
import com.veltevio.chat_v2.base.view.MessageFormatter
import app.callback.ResultCallback
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import app.util.ToastUtils
import app.util.log.Logger
import app.chat.adapter.AdapterItem
import app.chat.bubble.ThumbnailCache
import app.chat.callback.ChatEventListener
import app.chat.callback.ChatFragmentView
import app.chat.callback.MessageActionListener
import app.chat.callback.MessageListView
import app.chat.callback.MessageMenuListener
import app.chat.callback.MessagePresenter
import app.chat.callback.SessionView
import app.chat.callback.SwitchListener
import app.chat.contact.bottom.ContactBottomPresenter
import app.chat.message.list.HistoryLoader
import app.chat.message.list.MessageActionHandler
import app.chat.message.share.ImageAttachment as CustomPictureAttachment
import app.chat.message.share.KouLingRedPacketAttachment as CustomKouLingRedPackageAttachment
import app.chat.message.share.AskAttachment as CustomAskAttachment
import app.chat.attachment.BaseAttachment
import app.chat.push.observer.IncomingMessageObserver
import app.chat.sdk.ChatSdk
import app.chat.login.LoginManager
import app.chat.router.ChatRouter
import app.contact.announce.AnnounceManager
import app.contact.info.ContactInfo
import app.contact.info.ContactUpdateMessage
import app.message.convert.ChatMessage
import app.message.convert.ChatMessage as ConvertedMessage
import app.message.convert.MessageConverter
import com.veltevio.chat_v2.module.message.convert.MessageSender
import app.chat.announce.AnnounceManager as BannerClickRecorder
import app.redpacket.manager.RedPacketManager
import im.revoke.RevokeMsgObserver
import im.session.manager.SessionManager
import app.chat.item.RedKoulingInfo as BannerItem
import com.veltevio.chat_v2.module.redpacket.model.RedPacketRequest
import com.veltevio.chat_v2.module.redpacket.open.request.RedPacketOpener
import com.veltevio.chat_v2.module.message.task.LoginSyncTask

/**
 * Implements five callback interfaces, so the presenter, adapter, observers, message sender and
 * RedPacketManager can all be handed this one object as their listener.
 */
class ContactPanel : SessionView, MessageListView,
    MessageActionListener, ChatEventListener, MessageMenuListener {

    /**
     * Set only by bind; reading it earlier throws UninitializedPropertyAccessException.
     * onSessionInfo and showMessages later change its fields in place.
     */
    private lateinit var contactData: ContactInfo
    private var revokeObserver: RevokeMsgObserver? = null
    private var messageObserver: IncomingMessageObserver? = null
    private var messageAdapter: MessageAdapter? = null
    /**
     * Passed to the MessageAdapter constructor; the panel itself never adds to it, and all changes
     * go through adapter calls.
     */
    private val messages = ArrayList<IMMessage>()
    /**
     * Created in initRecycler and set back to null in unbind. Every handler?. call is therefore
     * silently dropped before the list is set up and after teardown.
     */
    private var handler: Handler? = null
    private var bannerView: ChatScrollBannerView? = null
    private var bottomBar: ContactBottomPresenter? = null
    private var view: ChatFragmentView? = null
    private var presenter:MessagePresenter?=null

    /**
     * 属性绑定
     */
    fun bind(data: ContactInfo, chatView: ChatFragmentView?) {
        // bind may run more than once. The adapter and presenter are only set up the first time,
        // while the bottom bar presenter and the banner view are replaced on every call.
        contactData = data
        view = chatView
        val topBanner = chatView?.getViewById(R.id.view_top_scroll_banner)
        if (topBanner is ChatScrollBannerView) {
            bannerView = topBanner
        }
        val listView = view?.getViewById(R.id.rv_message_list_view)
        val anchorView = view?.getViewById(R.id.tv_message_anchor)
        // The null check on messageAdapter stops a second bind from adding a second adapter and a
        // second scroll listener to the same list.
        if (listView != null && messageAdapter == null) {
            initRecycler(listView as RecyclerView, anchorView)
        }
        // The presenter is fetched once from the view, so getPresenter must return non-null on the
        // first bind. It is then attached and told to mark read for the beginTime to endTime
        // range.
        if (presenter == null) {
            presenter = view?.getPresenter()
            presenter!!.attachView(this)
            presenter!!.markRead(
                contactData.beginTime,
                contactData.endTime
            )
        }
        val bottomView = view?.getViewById(R.id.layout_contact_bottom)
        if (bottomView != null) {
            // Built here, but it gets no contact data until initBottomBar runs, after the first
            // local history load starts.
            bottomBar = ContactBottomPresenter(bottomView)
        }
        // Registers this panel under both listener roles; unbind undoes this.
        RedPacketManager.instance.bind(this, this)
        bindChattingAccount()
    }

    /**
     * Tells the NIM message service which team session is currently open. While title is still
     * empty, for example before onSessionInfo fills it from the session response, nothing is set.
     */
    fun bindChattingAccount() {
        if (!TextUtils.isEmpty(contactData.title)) {
            val service = NIMClient.getService(
                MsgService::class.java
            )
            service.setChattingAccount(
                contactData.title,
                SessionTypeEnum.Team
            )
        }
    }

    fun initRecycler(view: RecyclerView, anchorView: View?) {
        val context = view.context
        val manager = LinearLayoutManager(context)
        // New items stack from the bottom, so a short history sits above the input bar;
        // showMessages may turn this off through the adapter.
        manager.stackFromEnd = true
        view.layoutManager = manager
        view.requestDisallowInterceptTouchEvent(true)
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is the idle scroll state, so any drag or settle hides the keyboard and the
                // bottom panel and removes the adapter's empty view.
                if (newState != 0) {
                    bottomBar?.dismissKeyboardAndPanel()
                    messageAdapter?.removeEmptyView()
                }
            }
        })
        view.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        messageAdapter = MessageAdapter(view, messages, this)
        messageAdapter!!.setMessageFormatter(MessageFormatter())
        messageAdapter!!.setActionHandler(MessageActionHandler(contactData, this))
        if (anchorView != null && anchorView is TextView) {
            anchorView.setOnClickListener {
                // Jumps to the adapter's scrollThreshold, or to 0 if there is no adapter, then
                // hides the anchor and sends route point 2867.
                val position = messageAdapter?.scrollThreshold ?: 0
                messageAdapter?.scrollToPosition(position)
                anchorView.visibility = View.GONE
                logEvent(2867)
            }
            // Through AnchorCallback, the adapter shows or hides this anchor as its unread count
            // changes.
            messageAdapter!!.setUnreadListener(AnchorCallback(anchorView, this))
        }
        view.adapter = messageAdapter
        // Bound to the main looper, so messages and posted runnables from SDK callbacks always run
        // on the UI thread.
        handler = object : Handler(Looper.getMainLooper()) {
            // 0：加载本地消息；1：滚动到 arg1 指定的位置
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // Each message 0 builds a fresh HistoryLoader, replacing the adapter's fetch
                    // loader. It loads starting from contactData.type, and only then hands the
                    // bottom bar its data.
                    0 -> {
                        val loader = HistoryLoader(contactData, this@ContactPanel)
                        messageAdapter!!.setFetchLoader(loader)
                        Logger.e("acme_chat_v2", "load local start from: " + contactData.type)
                        loader.loadMore(contactData.type)
                        initBottomBar()
                    }
                    1 -> {
                        // arg1 carries the target adapter position; it is set by showMessages and
                        // sendMessageEvent.
                        val arg1 = msg.arg1
                        messageAdapter?.scrollToPosition(arg1)
                    }
                }
            }
        }
    }

    private fun initBottomBar() {
        bottomBar?.bind3(contactData, this)
    }

    /**
     * 解绑定
     */
    fun unbind() {
        // Queued handler work is removed before the handler is dropped, so no pending load or
        // scroll runs after teardown. The chatting account is then set to null, so the SDK no
        // longer treats this team session as open.
        view = null
        messageAdapter?.release()
        presenter?.onDestroy()
        bottomBar?.unBind()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        registerObservers(false)
        RedPacketManager.instance.unbind()
        NIMClient.getService(MsgService::class.java).setChattingAccount(
            null,
            SessionTypeEnum.Team
        )
    }

    fun setChattingAccount2() {
        val service = NIMClient.getService(MsgService::class.java)
        service.setChattingAccount(contactData.title, SessionTypeEnum.Team)
    }

    /**
     * Announcements are queried at once if the session manager is logged in; otherwise the query
     * is deferred as a login sync task using LoadCallback, which behaves like the inline listener.
     */
    fun loadData() {
        if (SessionManager.instance.isLoggedIn()) {
            AnnounceManager.instance.queryAnnounce(contactData.title, object : SwitchListener {
                override fun onToggle(ready: Boolean) {
                    if (ready) {
                        handler?.post { view?.hideLoading() }
                    }
                }
            })
        } else {
            SessionManager.instance.addPendingTask(object : LoginSyncTask {
                override fun run() {
                    AnnounceManager.instance.queryAnnounce(contactData.title, LoadCallback(this@ContactPanel))
                }
            })
        }
        // The history load (message 0) starts immediately when this team session is already
        // synced. Otherwise it starts once loadMessages calls back.
        if (SessionManager.instance.isSessionSynced(contactData.title)) {
            Logger.e("acme_chat_v2", "nim has sync done")
            handler?.sendEmptyMessage(0)
        } else {
            SessionManager.instance.loadMessages(contactData.title, object : ResultCallback<List<IMMessage>>() {
                override fun handleResult(code: Int, list: List<IMMessage>?) {
                    // The result code and list are ignored; message 0 is sent whatever the
                    // outcome, and HistoryLoader reads the messages itself.
                    handler?.sendEmptyMessage(0)
                }
            })
        }
    }

    /**
     * 注册观察者
     */
    fun registerObservers(register: Boolean) {
        if (register) {
            // Observers are created lazily and reused while registered. Unregistering clears them
            // and sets them to null, so the next registration builds new ones.
            if (messageObserver == null) {
                messageObserver = IncomingMessageObserver(contactData, this, this)
            }
            NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(
                messageObserver,
                java.lang.Boolean.valueOf(true)
            )
            if (revokeObserver == null) {
                revokeObserver = RevokeMsgObserver(this)
            }
            NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(
                    revokeObserver, true
                )
        } else {
            NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(
                    messageObserver, false
                )
            if (messageObserver != null) {
                messageObserver!!.clear()
                messageObserver = null
            }
            NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(
                revokeObserver, false
            )
            if (revokeObserver != null) {
                revokeObserver!!.clearListener()
                revokeObserver = null
            }
        }
    }

    /**
     * Maps the response onto contactData: sessionId goes to endTime, yxSessionId to title,
     * groupName to content and groupIcon to buttonText. This must happen before loadData,
     * registerObservers and bindChattingAccount, which all read title. The adapter must already
     * exist, because of the !! calls.
     */
    override fun onSessionInfo(enterRes: EnterResponse, flag: Boolean) {
        contactData.endTime = enterRes.sessionId
        contactData.title = enterRes.yxSessionId
        contactData.content = enterRes.groupName
        contactData.buttonText = enterRes.groupIcon

        messageAdapter!!.gameId = contactData.beginTime
        messageAdapter!!.groupName = contactData.content

        view?.setSessionHeader(contactData)
        loadData()
        registerObservers(true)
        bindChattingAccount()
    }

    override fun addMessage(message: IMMessage) {
        onMessageReceived(message)
    }

    override fun setSessionInfo(attachment: BaseAttachment?) {
        // For a kouling red packet attachment, the banner with that redPackageId is removed on the
        // UI thread; any other attachment just redraws the list.
        if (attachment is CustomKouLingRedPackageAttachment) {
            val topView = view?.getViewById(R.id.view_top_scroll_banner)
            if (topView is ChatScrollBannerView) {
                handler?.post { topView.removeBanner(attachment.redPackageId, 1000) }
            }
        } else {
            messageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Posted so the view update runs on the main looper.
     */
    override fun showAttachments(noticeList: ArrayList<AdapterItem>) {
        handler?.post { showNoticeList(noticeList) }
    }

    private fun showNoticeList(noticeList: java.util.ArrayList<AdapterItem>) {
        view?.setAttachmentItems(noticeList)
    }

    override fun onSelectAttachment(chatMessage: ChatMessage?) {
        if (chatMessage == null) {
            return
        }
        // A null message is ignored; otherwise the message is sent under the session keyed by
        // endTime, with this panel as the callback.
        val sender = MessageSender.instance
        sender.sendMessage(contactData.endTime, chatMessage, this)
    }

    /**
     * Marks the message as a successful outgoing one and merges it into the adapter through
     * removeMessages. It is then saved locally without notifying observers, and the session's
     * unread count is cleared. resultCode is not used.
     */
    override fun updateStatus(message: ChatMessage, resultCode: Int) {
        message.imMessage.status = MsgStatusEnum.success
        message.imMessage.direct = MsgDirectionEnum.Out
        val list = ArrayList<IMMessage>()
        list.add(message.imMessage)
        removeMessages(list)
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(message.imMessage, false)
        NIMClient.getService(MsgService::class.java)
            .clearUnreadCount(message.imMessage.sessionId, message.imMessage.sessionType)
    }

    override fun onScrollToBottom() {
        checkLogin()
        logEvent(2826)
    }

    /**
     * With a stored user token, the presenter cancels the download for endTime; without one, the
     * input is disabled through setLoading(false).
     */
    fun checkLogin() {
        if (!TextUtils.isEmpty(LoginManager.getInstance().getUserToken())) {
            if (presenter != null) {
                presenter!!.cancelDownload(contactData.endTime)
            }
        } else {
            setLoading(false)
        }
    }

    /**
     * Ends the adapter's load-more state before scrolling the view to the bottom.
     */
    override fun onDataRefresh() {
        if (messageAdapter != null) {
            messageAdapter!!.loadMoreComplete()
        }
        view?.scrollToBottom()
    }

    override fun onCopyMessage(message: IMMessage?) {
        // Returns early when the message or its fromAccount is null; otherwise that account is
        // mentioned in the bottom bar.
        val fromAccount = message?.fromAccount ?: return
        bottomBar?.mentionUser(fromAccount)
    }

    override fun onForwardMessage(message: IMMessage?) {
        if (message != null) {
            bottomBar?.setReplyMsg(message)
        }
    }

    override fun onDeleteMessage(message: IMMessage) {
        // Asks the presenter to load the messages that come before the given one in this session.
        presenter?.loadMessagesBefore(message, contactData.endTime)
    }

    /**
     * Queues a scroll to the last item through handler message 1, then removes the empty view.
     */
    override fun dismissMenu() {
        sendMessageEvent()
        messageAdapter?.removeEmptyView()
    }

    /**
     * The message is first deleted from local history and the adapter, then converted and sent
     * again; a null conversion is dropped by onSelectAttachment.
     */
    override fun onReplyMessage(message: IMMessage) {
        onMessageReceived(message)
        val converter = MessageConverter.instance
        val chatMessage = converter.convertOldMessage(contactData.endTime, message)
        onSelectAttachment(chatMessage)
    }

    override fun onMessageReceived(message: IMMessage) {
        // Deletes the message from local chat history and then removes it from the adapter;
        // addMessage and onReplyMessage both take this path.
        NIMClient.getService(MsgService::class.java).deleteChattingHistory(message, false)
        messageAdapter?.removeMessage(message)
    }

    override fun revokeMessage(message: IMMessage) {
        presenter?.revokeMessage(message, contactData.endTime)
    }

    override fun onMessageDeleted(message: IMMessage) {
        // A message without an attachment returns here. Any attachment that is present must be the
        // kouling red packet type for the cast.
        val attachment: MsgAttachment = message.attachment ?: return
        val redPackage = attachment as CustomKouLingRedPackageAttachment
        val item = BannerItem()
        item.setRedPackageId(redPackage.redPackageId)
        item.setTitle(redPackage.title)
        val builder = ChatRouter.instance.createBuilder()
        builder.addParam("gameId", contactData.beginTime.toString())
        builder.addParam("groupName", contactData.content)
        builder.addParam("redPackageId", redPackage.redPackageId.toString())
        // Sends route point 2860 with the game, group and redPackageId, then adds a banner for
        // this red packet.
        builder.send(2860)
        bannerView?.insertBanner(item)
    }

    override fun showTip(kouLing: String, redPackageId: Int) {
        // Puts the kouling text into the input field and sends route point 2861 with the red
        // packet id.
        bottomBar?.insertText(kouLing)
        val builder = ChatRouter.instance.createBuilder()
        builder.addParam("gameId", contactData.beginTime.toString())
        builder.addParam("groupName", contactData.content)
        builder.addParam("redPackageId", redPackageId.toString())
        builder.send(2861)
    }

    override fun resendMessage(message: IMMessage) {
        // The message is appended only if its sessionId matches the current team session in title.
        if (contactData.title == message.sessionId) {
            val list = arrayListOf(message)
            messageAdapter?.appendMessages(list)
        }
    }

    override fun setTitle(msg: String) {
    }

    override fun setUnreadCount(noticeId: Int) {
        // With no network, a toast is shown and nothing is recorded or sent.
        if (!NetworkUtil.isNetworkAvailable(contactData.context)) {
            ToastUtils.show(R.string.chat_no_net)
            return
        }
        handler?.post { onBannerItemClick(noticeId) }
        // Records the banner click in the background, keyed by endTime, and sends route point 2874
        // with the noticeId.
        BannerClickRecorder.lazyInstance.insertBannerClickAsync(contactData.endTime, noticeId)
        val builder = ChatRouter.instance.createBuilder()
        builder.addParam("gameId", contactData.beginTime.toString())
        builder.addParam("groupName", contactData.content)
        builder.addParam("noticeId", noticeId.toString())
        builder.send(2874)
    }

    private fun onBannerItemClick(noticeId: Int) {
        view?.setStatusMode(noticeId)
    }

    override fun hideKeyboard() {
        val manager = AnnounceManager.instance
        // The loading state is cleared only when the announcement manager already holds this
        // session.
        if (manager.hasSession(contactData.title)) {
            refreshMessages()
        }
    }

    override fun showMessages(
        msgList: List<IMMessage>,
        isFirstLoad: Boolean,
        toTop: Boolean
    ) {
        // On a first load with fewer than 5 messages, say 3, bottom stacking is turned off so the
        // few items start at the top.
        if (isFirstLoad && msgList.size < 5) {
            messageAdapter?.setStackFromEnd2(false)
        }
        messageAdapter?.addMessagesWithFlag(msgList, toTop)
        if (isFirstLoad) {
            // A pending message in details is sent once, then cleared, so a later first load does
            // not send it again.
            if (contactData.details != null) {
                onSelectAttachment(contactData.details)
                contactData.details = null
            }
            val message = Message()
            message.what = 1
            // A positive type (say 2) is reset to 0 and scrolls to position 0 when toTop, else 1.
            // A type of 0 or less scrolls to the adapter's last item, or 0 without an adapter.
            if (contactData.type > 0) {
                contactData.type = 0
                if (toTop) {
                    message.arg1 = 0
                } else {
                    message.arg1 = 1
                }
            } else {
                message.arg1 = messageAdapter?.lastItemPosition() ?: 0
            }
            handler?.sendMessage(message)
            view?.scrollToBottom()
        }
        // Read receipts are refreshed for every page, not only the first.
        NIMSDK.getTeamService().refreshTeamMessageReceipt(msgList)
    }

    override fun removeMessages(messages: List<IMMessage>) {
        // The messages are merged into the adapter as outgoing ones rather than taken off the
        // list.
        messageAdapter?.mergeOutgoingMessages(messages)
    }

    override fun updateMessageProgress(message: IMMessage, progress: Int, total: Int) {
    }

    override fun setQuickReplies(bannerAnnounce: java.util.ArrayList<ContactUpdateMessage>) {
        Logger.e("acme_chat_v2", "bannerAnnounce : " + bannerAnnounce.size)
        // Posted so the banner view is changed on the UI thread.
        handler?.post { showBannerAnnounce(bannerAnnounce) }
    }

    private fun showBannerAnnounce(bannerAnnounce: ArrayList<ContactUpdateMessage>) {
        // Copies the list so the banner view keeps its own list, separate from the caller's.
        val list = ArrayList<ContactUpdateMessage>()
        list.addAll(bannerAnnounce)
        bannerView?.addBanners(list, false)
        for (announce in bannerAnnounce) {
            val builder = ChatRouter.instance.createBuilder()
            builder.addParam("gameId", contactData.beginTime.toString())
            builder.addParam("groupName", contactData.content)
            // Sends one route point 2873 event per announcement, using its state as the noticeId.
            builder.addParam("noticeId", announce.state.toString())
            builder.send(2873)
        }
    }

    override fun onMenuAction(message: ConvertedMessage) {
        val attachment = message.message.attachment
        if (attachment != null) {
            // Picture attachments have their thumbnail path cached; ask attachments are passed to
            // the presenter with beginTime.
            if (attachment is CustomPictureAttachment) {
                ThumbnailCache.instance.addThumbnail(attachment.thumbnailPath)
            } else if (attachment is CustomAskAttachment) {
                if (presenter != null) {
                    presenter!!.onAttachmentLoaded(contactData.beginTime, attachment)
                }
            }
        }
        if (message.message.msgType == MsgTypeEnum.text) {
            val content = message.message.content
            val manager = RedPacketManager.instance
            // getPassword yields a red packet id for the text, where 0 means none. A non-zero id
            // opens the packet, and on success the matching banner is removed on the UI thread.
            val redPackageId = manager.getPassword(content)
            if (redPackageId != 0) {
                val request = RedPacketRequest()
                request.setRedPackageId(redPackageId)
                request.setContent(content)
                request.setContactInfo(contactData)
                request.setListener(this)
                request.setCallback(object : RedPacketOpener.OpenCallback {
                    override fun onSuccess(redPackageId: Int) {
                        if (handler != null) {
                            handler!!.post { showRedPacketBanner(redPackageId) }
                        }
                    }
                })
                val opener = RedPacketOpener(request)
                opener.open()
            }
        }
        // Runs for every menu action, after any attachment or red packet handling.
        showActivePopup(message.popupType)
    }

    private fun showActivePopup(popupType: Int) {
        // A popupType of 0 or less shows nothing. The builder uses the SDK's current activity,
        // while the popup itself is built with contactData.context.
        if (popupType > 0) {
            val context = ChatSdk.instance.activity
            val builder =
                XPopup.Builder(context)
            builder.popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            builder.f(false)
            builder.i(false)
            builder.h(true)
            val pop: BasePopupView = ActivePopUp(contactData.context, popupType)
            builder.a(pop)
            pop.N()
        }
    }

    private fun showRedPacketBanner(redPackageId: Int) {
        // Does nothing while there is no banner view, for example if bind found none.
        if (bannerView == null) {
            return
        }
        bannerView!!.removeBanner(redPackageId, 1000)
    }

    private fun sendMessageEvent() {
        // Without an adapter nothing is queued; otherwise this takes the same scroll path as a
        // first load that scrolls to the last item.
        val adapter = messageAdapter ?: return
        val message = Message()
        message.what = 1
        message.arg1 = adapter.lastItemPosition()
        handler?.sendMessage(message)
    }

    override fun hideInputPanel() {
        Logger.e("acme_chat_v2", "Contact panel onReceiveAnnouncement")
        // Removes the message for endTime through the presenter, then clears the loading state.
        presenter?.removeMessageById(contactData.endTime)
        refreshMessages()
    }

    fun refreshMessages() {
        // Only hides the loading view, posted to the main looper.
        handler?.post { refreshView() }
    }

    private fun refreshView() {
        view?.hideLoading()
    }

    /**
     * Every event carries gameId from beginTime and groupName from content; the route point number
     * picks the event.
     */
    private fun logEvent(routePoint: Int) {
        val builder = ChatRouter.instance.createBuilder()
        builder.addParam("gameId", contactData.beginTime.toString())
        builder.addParam("groupName", contactData.content)
        builder.send(routePoint)
    }

    /**
     * A nested class that keeps a reference to the panel so it can read the session's string
     * resources. With a count of 3, the anchor text is the session_message_anchor format filled
     * with 3, and the anchor is made visible.
     */
    class AnchorCallback(private val anchorView: View, private val panel: ContactPanel) :
        MessageAdapter.UnreadListener {
        override fun onCountChanged(count: Int) {
            val text = String.format(panel.contactData.getString(R.string.session_message_anchor), count)
            (anchorView as TextView).text = text
            (anchorView as TextView).visibility = View.VISIBLE
        }

        override fun onReset() {
            (anchorView as TextView).visibility = View.GONE
        }
    }

    /**
     * Enables or disables input on the UI thread, and sends route point 2827 on every call,
     * whatever the flag.
     */
    override fun setLoading(enabled: Boolean) {
        handler?.post { view?.setInputEnabled(enabled) }
        logEvent(2827)
    }

    /**
     * Sends the text to the team session using endTime and title, and returns true in every case.
     */
    override fun hasPermission(text: String): Boolean {
        val sender = MessageSender.instance
        sender.sendText(contactData.endTime, contactData.title, text, this)
        return true
    }

    /**
     * Used for the deferred announcement query. A ready value of true hides the loading view on
     * the panel's handler; false is ignored.
     */
    class LoadCallback(private val panel: ContactPanel) :
        SwitchListener {
        override fun onToggle(ready: Boolean) {
            if (ready) {
                panel.handler?.post { panel.view?.hideLoading() }
            }
        }
    }
}
