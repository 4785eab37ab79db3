/*
 * Hosts a group chat session screen built from launch extras, behind a status view that only loads
 * content when the network is available. onCreate reads the extras into contactData and installs
 * the status view. On a live connection it attaches the activity to ChatSdk, binds a ContactPanel
 * and hands that panel to the top banner; the status view's retry callback repeats this check. The
 * panel and presenter then drive the screen through the ChatFragmentView callbacks, which fill in
 * the title, quick-entrance row, notice banner, red dot and red packet dialog. Resume and pause
 * toggle banner scrolling and RedPacketManager.inProgress, and onDestroy releases the panel, SDK,
 * banner and result launcher.
 */
package com.galrirex.module.contact.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrirex.module.contact.adapter.AdapterChatQuickEntrance
import com.galrirex.module.setting.view.GroupSettingActivity
import app.chat.session.SessionMenuBuilder
import app.redpacket.manager.RedPacketManager
import app.base.util.DensityUtils
import app.util.ToastUtils
import common.utils.tools.storage.SpUtil
import com.veltevio.chat_v2.R
import app.chat.net.UrlConfig
import app.prefs.GiftGuideKeys
import com.veltevio.chat_v2.databinding.ActivityContactBinding
import com.veltevio.chat_v2.module.contact.view.panel.ContactPanel
import app.chat.login.LoginManager
import app.chat.message.share.SmallGameImageMessage as CustomShareSmallGameAttachment
import app.message.convert.ChatMessage
import app.chat.adapter.AdapterItem
import com.veltevio.chat_v2.module.red_package.view.widget.RedPackageRemindView
import app.chat.sdk.ChatSdk
import app.contact.announce.AnnounceManager
import app.chat.callback.ChatFragmentView
import app.chat.callback.MessagePresenter
import app.contact.info.ContactInfo
import app.chat.router.ChatRouter
import app.view.dialog.DialogHelper
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.im.proto.ProtoMessage as MessageInfo
import com.xxlib.utils.NetworkUtil

/**
 * Implements ChatFragmentView so the bound panel and presenter can call back into this screen.
 * contactData is read by the header, banner, announce and tracking code, and readIntent fills it
 * in onCreate.
 */
class ContactActivity : AppCompatActivity(), ChatFragmentView {
    private lateinit var binding: ActivityContactBinding
    private var contactPanel: ContactPanel? = null
    /**
     * Created lazily by getPresenter. Until then, the presenter?. calls in initRecyclerView do
     * nothing.
     */
    private var presenter: SessionMenuBuilder? = null
    private var contactData: ContactInfo? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * 统一管理状态view
     */
    private var statusView: com.chad.library.adapter.base.StatusView? = null

    /**
     * 设置RecyclerView
     */
    private fun initRecyclerView() {
        binding.rvTopButton.layoutManager =
            LinearLayoutManager(binding.rvTopButton.context, LinearLayoutManager.HORIZONTAL, false)
        // Spacing: the first item gets a 15dp left inset and every item an 8dp right inset. The
        // last item's right inset is raised to 15dp, so a list with one item gets 15dp on both
        // sides.
        binding.rvTopButton.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.left = DensityUtils.dp2px(binding.rvTopButton.context, 15f)
                }
                outRect.right = DensityUtils.dp2px(binding.rvTopButton.context, 8f)
                if (parent.adapter != null) {
                    if (position == parent.adapter!!.itemCount - 1) {
                        outRect.right = DensityUtils.dp2px(binding.rvTopButton.context, 15f)
                    }
                }
            }
        })
        val adapter = AdapterChatQuickEntrance()
        adapter.I0(false)
        adapter.L0(false)
        // The load callback ignores the page and limit it receives. It asks the presenter for the
        // session menu by contactData.endTime and title, and passes on the completion callback so
        // the adapter learns when the data arrives.
        adapter.W0 { page, limit, onLoadDataCompleteCallback ->
            presenter?.loadSessionMenu(contactData!!.endTime,contactData!!.title,onLoadDataCompleteCallback)
        }
        // The presenter gets beginTime as its service id and content as its name before the
        // adapter is attached.
        presenter?.serviceId = contactData!!.beginTime
        presenter?.serviceName = contactData!!.content
        binding.rvTopButton.adapter = adapter
    }
    /**
     * Binds the title and settings button for the session passed in by setSessionHeader, which
     * need not be the contactData instance.
     */
    private fun initData(session: ContactInfo) {
        binding.tvTitle.text = session.content
        binding.ivSetting.setOnClickListener {
            // 点击设置按钮打开群组设置，引导也消失
            binding.flGuide.visibility = View.GONE
            // 不再提示
            SpUtil.putBoolean(GiftGuideKeys.getGuideKey() + LoginManager.getInstance().getAccount(), false)

            val intent = Intent(this@ContactActivity, GroupSettingActivity::class.java)
            // endTime is sent as the group id and beginTime as the game id, the same mapping
            // readIntent uses when it fills contactData.
            intent.putExtra("INTENT_KEY_OF_GROUP_ID", session.endTime)
            intent.putExtra("INTENT_KEY_OF_GAME_ID", session.beginTime)
            intent.putExtra("INTENT_KEY_OF_GROUP_ICON", session.buttonText)
            intent.putExtra("INTENT_KEY_OF_GROUP_NAME", session.content)
            // Launches through the launcher registered in onCreate, so a result code of 1 closes
            // this screen. Nothing is launched after onDestroy has set the launcher to null.
            activityResultLauncher?.launch(intent)
            trackEvent(2835)
        }
    }

    override fun getViewById(viewId: Int): View? {
        return binding.root.findViewById(viewId)
    }

    /**
     * Each field is copied only when its extra is present; missing extras leave ContactInfo's own
     * values. GROUP_GAME_ID goes to beginTime, GROUP_CHAT_GROUP_ID to endTime and
     * GROUP_CHAT_GROUP_ANCHOR to type.
     */
    private fun readIntent() {
        contactData = ContactInfo(this)
        if (intent.hasExtra("GROUP_GAME_ID")) {
            contactData!!.beginTime = intent.getLongExtra("GROUP_GAME_ID", 0)
        }
        if (intent.hasExtra("GROUP_CHAT_GROUP_ID")) {
            contactData!!.endTime = intent.getLongExtra("GROUP_CHAT_GROUP_ID", 0)
        }
        if (intent.hasExtra("GROUP_CHAT_GROUP_ANCHOR")) {
            contactData!!.type = intent.getIntExtra("GROUP_CHAT_GROUP_ANCHOR", 0)
        }
        // The initial message is restored only when both the encoded MessageInfo bytes and the
        // serialized IMMessage are present and non-null. Otherwise details is left unset.
        if (intent.hasExtra("GROUP_CHAT_MESSAGE_INFO")
            && intent.hasExtra("GROUP_NIM_MESSAGE")) {
            val msgBytes = intent.getByteArrayExtra("GROUP_CHAT_MESSAGE_INFO")
            val msgObj = intent.getSerializableExtra("GROUP_NIM_MESSAGE")
            if (msgBytes != null && msgObj != null) {
                val chatMsg = MessageInfo.parseFrom(msgBytes)
                val imMsg = msgObj as IMMessage
                val attachment = imMsg.attachment
                if (attachment is CustomShareSmallGameAttachment) {
                    attachment.refresh()
                }
                val message = ChatMessage()
                message.setMessageInfo(chatMsg)
                message.setNimMessage(imMsg)

                contactData!!.details = message
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Order matters: readIntent must fill contactData before initStatusView, whose network
        // check can create the panel from it right away.
        readIntent()
        initStatusView()
        initWindow()
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why it stays in onCreate.
        initActivityResult()
    }

    /**
     * 显示设置引导，并注册设置页面的结果回调，结果为1时关闭页面
     */
    private fun initActivityResult() {
        if (SpUtil.getBoolean(GiftGuideKeys.getGuideKey() + LoginManager.getInstance().getAccount(), true)) {
            binding.flGuide.visibility = View.VISIBLE
        }

        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == 1) {
                finish()
            }
        }
    }

    /**
     * Runs from checkNetworkAndLoad after every successful check, retries included. createPanel
     * must come before initBannerRecyclerview, because the banner pager takes the panel non-null.
     */
    private fun initContentView() {
        ChatSdk.getInstance().attachActivity(this)
        createPanel(this.contactData!!)
        initBannerRecyclerview()
    }

    override fun onDestroy() {
        super.onDestroy()

        contactPanel?.unbind()
        ChatSdk.getInstance().release()
        // 释放公告轮播
        binding.viewTopScrollBanner.release()

        // Once the launcher is unregistered and set to null, the settings click no longer launches
        // anything.
        activityResultLauncher?.unregister()
        activityResultLauncher = null
    }

    override fun onPause() {
        super.onPause()
        // 停止轮播
        binding.viewTopScrollBanner.stopAutoScroll()
        // inProgress is true only between onResume and onPause.
        RedPacketManager.getInstance().inProgress = false
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the chatting account each time the screen returns to the foreground. Skipped
        // while no panel exists, for example after an offline start.
        contactPanel?.setChattingAccount2()
        binding.viewTopScrollBanner.startAutoScroll()
        RedPacketManager.getInstance().inProgress = true
    }

    /**
     * Returns the same SessionMenuBuilder on every call and creates it on first use.
     * initRecyclerView reaches it through the presenter field.
     */
    override fun getPresenter(): MessagePresenter {
        if (presenter == null) {
            presenter = SessionMenuBuilder()
        }
        return this.presenter!!
    }

    /**
     * A positive template removes the matching banner entry before the announce dialog is shown.
     * The dialog also needs a non-zero endTime. The entrance red dot is hidden in every case, and
     * hideLoading shows it again.
     */
    override fun setStatusMode(template: Int) {
        // 移除公告弹框
        if (template > 0) {
            binding.viewTopScrollBanner.removeBanner(template, 1002)
        }

        if (contactData != null) {
            if (contactData!!.endTime != 0L) {
                AnnounceManager.getInstanceLazy().showAnnounceDialog(
                    this,
                    contactData!!.endTime,
                    contactData!!.title,
                    template,
                    contactData!!.beginTime,
                    contactData!!.content)
            }

        }

        if (binding.rvTopButton.adapter is AdapterChatQuickEntrance) {
            val adapter = binding.rvTopButton.adapter as AdapterChatQuickEntrance
            adapter.hideEntranceRedDot()
        }
    }

    override fun hideLoading() {
        if (binding.rvTopButton.adapter is AdapterChatQuickEntrance) {
            val adapter = binding.rvTopButton.adapter as AdapterChatQuickEntrance
            adapter.showEntranceRedDot()
        }
    }

    /**
     * 显示红包提醒弹框
     */
    override fun setInputEnabled(enabled: Boolean) {
        // Countdowns are refreshed only when enabled is true, but the remind dialog is built for
        // both states. It is shown only while the activity is neither finishing nor destroyed.
        if(enabled){
            binding.viewTopScrollBanner.refreshCountdowns()
        }
        val redPackageView = RedPackageRemindView(this)
        redPackageView.setRemindState(enabled) {
            onRedPackageClicked()
        }
        if (!isDestroyed && !isFinishing) {
            DialogHelper.showBottomDialog(this, redPackageView)
        }
    }

    override fun scrollToBottom() {
        statusView?.k(6)
    }

    /**
     * 显示顶部公告轮播
     *
     * @param noticeList
     */
    override fun setAttachmentItems(noticeList: ArrayList<AdapterItem>) {
        // The banner is hidden first, so every early return leaves it gone. An empty list, an
        // empty title and a missing panel all end with no banner.
        binding.viewTopScrollBanner.visibility = View.GONE
        if (noticeList.isEmpty()) {
            return
        }

        if(TextUtils.isEmpty(contactData?.title)){
            return
        }

        if (contactPanel == null) {
            return
        }

        binding.viewTopScrollBanner.visibility = View.VISIBLE
        binding.viewTopScrollBanner.addBanners(noticeList)

        // 如果包含类型为1001的公告，打点统计
        if (noticeList.any { it.viewType == 1001 }) {
            trackEvent(2825)
        }
    }

    /**
     * 显示会话标题、设置入口和快捷入口
     *
     * @param contactData 会话信息
     */
    override fun setSessionHeader(contactData: ContactInfo) {
        // Title and settings are bound before the quick-entrance list, which reads contactData and
        // the presenter.
        initData(contactData)
        initRecyclerView()
        trackEvent(2823)
    }

    private fun initStatusView() {
        // The view is created and added over the content frame only once; later calls only rerun
        // the network check.
        if (statusView == null) {

            statusView = com.chad.library.adapter.base.StatusView()
            val container = findViewById<FrameLayout>(android.R.id.content)
            statusView?.g(container.context,container)
            // A status value of 3, the same value set when offline, reruns the network check.
            statusView?.G {
                if (it == 3) {
                    checkNetworkAndLoad()
                }
            }
            container?.addView(statusView!!.d())
        }
        checkNetworkAndLoad()
    }

    /**
     * 检查网络显示正常页面或者数据
     */
    fun checkNetworkAndLoad() {
        // Online: status 1 and the content loads. Offline: status 3 and a toast. Each online pass
        // creates a new ContactPanel.
        val isConnect = NetworkUtil.isNetworkAvailable(this)
        if (isConnect) {
            statusView?.k(1)
            initContentView()
        } else {
            statusView?.k(3)
            ToastUtils.show(R.string.chat_no_net)
        }
    }

    /**
     * 点击红包指引
     */
    private fun onRedPackageClicked() {
        // Sends the guide URL through ChatSdk, then closes the dialog shown by setInputEnabled.
        ChatSdk.getInstance().sendUrl(UrlConfig.getRedPackageGuideUrl())
        // 关闭红包引导弹框
        DialogHelper.dismiss()
        trackEvent(2828)
    }

    /**
     * 初始化标题栏
     */
    private fun initWindow() {
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }
        // Applies on API 23 and up. Assigning the flag replaces any other system UI flags on the
        // decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 创建面板
     *
     * @param session
     */
    private fun createPanel(session: ContactInfo) {
        this.contactPanel = ContactPanel()
        this.contactPanel!!.bind(session, this)

    }

    /**
     * 初始化轮播组件
     *
     */
    private fun initBannerRecyclerview() {
        // Requires createPanel to have run first; initContentView keeps that order.
        binding.viewTopScrollBanner.setupPager(contactPanel!!)
    }

    /**
     * 打点统计，附带游戏ID和群组名称
     *
     * @param eventId 打点事件ID
     */
    private fun trackEvent(eventId: Int) {
        // Events are dropped while contactData is null. gameId is beginTime as text, and groupName
        // is content.
        if(contactData != null){
            val builder = ChatRouter.getLazyInstance().createBuilder()
            builder.addParam("gameId", contactData!!.beginTime.toString())
            builder.addParam("groupName", contactData!!.content)
            builder.send(eventId)
        }
    }

    companion object {
        /**
         * 启动聊天会话
         *
         * @param context 启动用的Context
         * @param intent   启动Intent
         */
        fun start(context: Context, intent: Intent) {
            // setClass replaces any component already in the intent but keeps its extras for
            // readIntent. NEW_TASK lets callers start the screen from a Context that is not an
            // Activity.
            intent.setClass(context, ContactActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
