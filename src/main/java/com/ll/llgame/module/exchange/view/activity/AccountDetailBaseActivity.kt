/*
 * Hosts an account-detail screen shared by concrete subclasses, which decide whether selling is
 * supported and what happens once a sale is verified. onCreate inflates the layout, registers with
 * EventBus, runs initData to read the intent and attach the presenter, then runs initView to build
 * the title bar and list, so the presenter exists before the list's load callback can reach it.
 * The presenter answers through the AccountDetailView overrides: updateAccountExchangeItem stores
 * the account that sharing and reporting read, and onAccountInfoLoaded prepares friend-share
 * parameters. The EventBus subscription and the presenter stay attached until onDestroy.
 */
package com.ll.llgame.module.exchange.view.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel.AdConfig
import app.base.util.DensityUtils
import app.util.ToastUtils
import app.util.log.Logger
import app.friendshare.AccountShareHelper
import app.friendshare.model.AccountShareParams
import app.init.ActivityTracker
import app.init.AppFlags
import app.init.InitManager
import app.init.ViewJumpManager
import app.view.dialog.DialogHelper
import shared.platform.statistics.report.ReportManager
import app.lib.share.ShareManager
import app.module.event.AccountConsumeEvent
import app.module.event.SaleVerifySuccessEvent
import app.module.exchange.helper.AccountConsumeHelper
import app.module.exchange.model.HolderAccountInformationData
import app.module.exchange.presenter.AccountDetailPresenter
import app.module.exchange.view.AccountDetailView
import app.proto.AccountInfo
import app.proto.BuyItem
import proto.PlatformType
import app.util.NumberFormatter
import com.galrirex.module.contact.view.ContactActivity
import com.veltevio.share.model.ShareParams
import com.ll.llgame.databinding.ActivityAccountDetailBinding
import com.ll.llgame.databinding.WidgetShareDialogBinding
import com.ll.llgame.module.exchange.adapter.AccountDetailAdapter
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.widget.share.ShareChannelLayout
import com.shengxin.sxgame.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description: 购买/出售账号详情 base 页面
 */
abstract class AccountDetailBaseActivity : BaseActivity(), AccountDetailView {

    lateinit var binding: ActivityAccountDetailBinding

    lateinit var presenter: AccountDetailPresenter

    /**
     * Read from the intent in initData, 0 when the extra is absent, and passed to every detail
     * request.
     */
    var accountExchangeId = 0L
        private set

    /**
     * Set only through updateAccountExchangeItem. showShareDialog checks it for null, while
     * createShareParams, reportShareClick and reportShareSuccess use !! and rely on that check
     * having passed first.
     */
    var accountExchangeItem: AccountInfo? = null
        private set

    /**
     * Together with pkgName, starts empty and is read here only by the game-jump report; nothing
     * in this class assigns either one.
     */
    var appName = ""

    var pkgName = ""

    /**
     * False between onPause and onResume, so consume events that arrive while the screen is paused
     * are dropped instead of showing a dialog.
     */
    private var isConsumeResume = true

    lateinit var adapter: AccountDetailAdapter

    /**
     * 是否展示分享按钮
     */
    private var showShareBtn = true

    /**
     * Stays null until onAccountInfoLoaded gets a non-null account; while null, choosing channel 5
     * shares nothing.
     */
    private var shareParams: AccountShareParams? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Paired with the unregister in onDestroy; both subscriber methods below receive events
        // only while registered.
        EventBus.getDefault().register(this)
        initData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // presenter is lateinit and assigned in initData during onCreate, so it is always set by
        // this point.
        presenter.detachView()

        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()

        isConsumeResume = false
    }

    override fun onResume() {
        super.onResume()

        isConsumeResume = true
    }

    override fun setBottomVisibility(visibility: Int) {
        binding.bottomLayout.visibility = visibility
    }

    override fun onBuyItemClick(buyItem: BuyItem) {
        ViewJumpManager.openPayAccount(buyItem)
    }

    override fun updateAccountExchangeItem(item: AccountInfo) {
        accountExchangeItem = item
    }

    /**
     * A null account returns early and keeps any shareParams built earlier.
     */
    override fun onAccountInfoLoaded(accountInfo: AccountInfo?) {
        if (accountInfo == null) {
            return
        }
        shareParams = AccountShareParams().apply {
            //第一张游戏icon
            setIconUrl(accountInfo.softData.base.thumbnail.url)
            //游戏名
            setAppName(accountInfo.softData.base.appName)
            //帐号id
            setAccountId(accountInfo.id.toInt())
            // Ids and price are narrowed to Int with toInt() before they are handed to the share
            // params.
            setPrice(accountInfo.price.toInt())
            //标题描述
            setTitle(accountInfo.title)
            setGameId(accountInfo.gameId.toInt())
        }
    }

    /**
     * Every selection is then reported through reportShareClick, including channel 5 when
     * shareParams was still null and nothing was shared.
     */
    override fun onShareChannelSelected(channel: Int) {
        // 渠道 5 分享给好友
        if (channel == 5) {
            if (shareParams != null) {
                AccountShareHelper.getInstance().shareToFriend(this, shareParams!!)
            }
        } else {
            ShareManager.getInstance().share(createShareParams(), channel)
        }
        reportShareClick(channel)
    }

    /**
     * 是否支持售卖
     */
    abstract fun isSupportSale(): Boolean

    abstract fun onSaleVerified(saleId: Int)


    /**
     * Must run before initView: the adapter's load lambda calls the presenter created here, and
     * showShareBtn decides the title's right image. The share extra defaults to true.
     */
    fun initData() {
        accountExchangeId = intent.getLongExtra("INTENT_KEY_ACCOUNT_EXCHANGE_ID", 0)
        showShareBtn = intent.getBooleanExtra("INTENT_KEY_SHOW_SHARE", true)

        presenter = AccountDetailPresenter(isSupportSale(), showShareBtn)
        presenter.attachView(this)
    }

    fun initView() {
        // When isMajia is set, the second setTitle call replaces this title.
        binding.titleLayout.setTitle(R.string.account_detail_title_text)
        if (AppFlags.isMajia) {
            binding.titleLayout.setTitle(R.string.majia_account_detail_title_text)
        }
        binding.titleLayout.setLeftImage(R.drawable.icon_black_back) {
            onBackPressed()
        }
        // The share icon appears only when isMajia is off and the intent allowed sharing;
        // otherwise the right image is hidden.
        if (!AppFlags.isMajia && showShareBtn) {
            binding.titleLayout.setRightImage(R.drawable.icon_share) {
                showShareDialog()
            }
        } else {
            binding.titleLayout.hideRightImage()
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AccountDetailAdapter()
        val itemAnimation = com.chad.library.adapter.base.StatusView()
        itemAnimation.m(this)
        adapter.Y0(itemAnimation)
        adapter.L0(false)

        adapter.I0(false)

        // Each load request from the adapter is forwarded to the presenter with the current
        // accountExchangeId and the adapter's callback.
        adapter.W0 { _, _, callback ->
            presenter.requestAccountDetail(
                accountExchangeId,
                callback
            )
        }

        binding.recyclerView.adapter = adapter

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the last item gets a 10dp bottom offset; with 5 items, only position 4 is
                // padded.
                val itemPosition = parent.getChildAdapterPosition(view)
                if (itemPosition == adapter.itemCount - 1) {
                    outRect.bottom = DensityUtils.dp2px(view.context, 10f)
                }
            }
        })

        // Acts only for the two view ids and only when both flags allow game jumps. The clicked
        // item is cast to HolderAccountInformationData, and the jump and report happen only when
        // its softData is non-null.
        adapter.S0 { quickAdapter, view, position ->
            if ((view.id == R.id.account_detail_information_top_desc || view.id == R.id.account_detail_game_view) && !AppFlags.isMajia && !AppFlags.forbidGameJump) {
                val item = quickAdapter.data[position] as HolderAccountInformationData
                item.softData?.let { gameInfo ->
                    val gameName = gameInfo.base.appName
                    val gamePkgName = gameInfo.base.pkgName
                    ViewJumpManager.openGameDetail(this, gameName, gamePkgName, gameInfo.id)

                    val reportEventBuilder = ReportManager.getInstance().newEventBuilder()
                    reportEventBuilder.put("appName", appName)
                    reportEventBuilder.put("pkgName", pkgName)
                    reportEventBuilder.report(2949)
                }
            }
        }

        // The bottom button is hidden when either flag is set; otherwise it is shown with 17 text
        // size.
        if (AppFlags.hideAccountButton || AppFlags.isMajia) {
            binding.layoutButton.visibility = View.GONE
        } else {
            binding.layoutButton.visibility = View.VISIBLE
            binding.layoutButton.setButtonTextSize(17)
        }
    }

    /**
     * Shows a toast and stops if no account has been stored yet. Otherwise it reports the open,
     * then builds a sheet in which a channel click dismisses the dialog before dispatching to
     * onShareChannelSelected.
     */
    fun showShareDialog() {
        val accountInfo = accountExchangeItem
        if (accountInfo == null) {
            ToastUtils.show("参数有误，分享失败")
            return
        }

        val eventBuilder = ReportManager.getInstance().newEventBuilder()
        eventBuilder.put("page", "账号交易")
        eventBuilder.put("sourceName", accountInfo.title)
        eventBuilder.put("shareType", "文字链接")
        eventBuilder.report(1700)

        val binding = WidgetShareDialogBinding.inflate(layoutInflater)
        binding.btnCancel.setOnClickListener {
            DialogHelper.dismissDialog()
        }
        binding.shareChannelLayout.setChannels(shareChannels)
        binding.shareChannelLayout.setShareChannelClick(object : ShareChannelLayout.OnShareChannelClickListener {
            override fun onChannelClick(channel: Int) {
                DialogHelper.dismissDialog()
                onShareChannelSelected(channel)
            }
        })

        // Checked after the dialog view is built and before it is shown, so no sheet is attached
        // to a finishing or destroyed activity.
        if (isFinishing || isDestroyed) {
            return
        }
        DialogHelper.showBottomSheet(this, binding.root, R.drawable.bg_common_bottom_sheet_dialog)
    }

    /**
     * Recomputed on every read. Channel 5 (friend share) is offered only when the product type is
     * not PI_XXAppStore, the app was not started from the mini SDK, and ContactActivity is not
     * running.
     */
    val shareChannels: List<Int>
        get() {
            return if (AdConfig.productType == PlatformType.PI_XXAppStore || InitManager.isFromMiniSdk()) {
                listOf(1, 2, 4)
            } else if (ActivityTracker.getInstance()
                    .isActivityRunning(ContactActivity::class.java)
            ) {
                listOf(1, 2, 4)
            } else {
                listOf(1, 2, 4, 5)
            }
        }

    /**
     * Builds web share params from the stored account; the price is formatted to 2 decimals for
     * the content string.
     */
    fun createShareParams(): ShareParams {
        val accountInfo = accountExchangeItem!!
        val title =
            getString(
                R.string.exchange_account_share_title,
                accountInfo.softData.base.appName
            )

        val url = accountInfo.shareInfo.shareUrl
        val content = getString(
            R.string.exchange_account_share_content,
            NumberFormatter.formatDecimals(accountInfo.price, 2),
            accountInfo.title
        )
        val iconUrl = accountInfo.shareInfo.iconUrl

        // These values are logged at error level on every share.
        Logger.e(TAG, "shareTitle : $title")
        Logger.e(TAG, "shareUrl : $url")
        Logger.e(TAG, "shareContent : $content")
        Logger.e(TAG, "iconUrl : $iconUrl")

        // The result callback reports success only for the code noted below, keyed by the channel
        // the result carries.
        return ShareParams.createWebShareParams(url, title, iconUrl, content) { shareResult ->
            // 结果码 2 为分享成功
            if (shareResult.code == 2) {
                reportShareSuccess(shareResult.channel)
            }
        }
    }

    /**
     * Sends the same fields as reportShareSuccess and differs only in the event id.
     */
    fun reportShareClick(channel: Int) {
        val channelName = ShareManager.getChannelName(channel)
        val accountInfo = accountExchangeItem!!

        val eventBuilder = ReportManager.getInstance().newEventBuilder()
        eventBuilder.put("page", "账号交易")
        eventBuilder.put("sourceName", accountInfo.title)
        eventBuilder.put("channelName", channelName)
        eventBuilder.put("shareType", "文字链接")
        eventBuilder.report(1723)
    }

    fun reportShareSuccess(channel: Int) {
        val channelName = ShareManager.getChannelName(channel)
        val accountInfo = accountExchangeItem!!

        val eventBuilder = ReportManager.getInstance().newEventBuilder()
        eventBuilder.put("page", "账号交易")
        eventBuilder.put("sourceName", accountInfo.title)
        eventBuilder.put("channelName", channelName)
        eventBuilder.put("shareType", "文字链接")
        eventBuilder.report(1701)
    }

    companion object {
        private const val TAG = "AccountDetailActivity"
    }

    /**
     * Delivered on the main thread; the consume dialog and its report happen only while the screen
     * is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountConsumeQAEvent(event: AccountConsumeEvent) {
        if (isConsumeResume) {
            AccountConsumeHelper.show(this)

            ReportManager.getInstance().newEventBuilder().report(3023)
        }
    }

    /**
     * Passes the verified sale id straight to the subclass through onSaleVerified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaleVerifySuccess(event: SaleVerifySuccessEvent) {
        onSaleVerified(event.saleId)
    }

}
