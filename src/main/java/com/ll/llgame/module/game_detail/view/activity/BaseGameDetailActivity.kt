/*
 * Drives one game's detail screen: it reads the game id and package from the launching intent,
 * asks a detail presenter for data, and builds a header and content sections through a replaceable
 * view factory once the data arrives. The presenter calls back through the view interfaces with
 * the base data, the extended data and the ad configs, and those calls fill the shared fields that
 * later handlers read. EventBus events and user-state and red-dot callbacks open dialogs, request
 * fresh data or forward clicks. Content views that implement the lifecycle interface are told
 * about pause, destroy and back presses. Float ads, a bottom banner and a back-to-top button react
 * to scrolling and to loaded bitmaps.
 */
package com.ll.llgame.module.game_detail.view.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.proto.data.AdConfig2 as GameAdConfig
import proto.data.GameDetail
import proto.data.SoftDataProto as GameInfo
import proto.data.Voucher
import com.chad.library.adapter.base.BaseQuickAdapter
import shared.platform.statistics.report.ReportManager
import app.view.dialog.DialogHelper
import shared.media.image.loader.core.ImageLoader
import com.ll.llgame.ad.ToufangViewManager
import app.channel.UrlConfig
import com.ll.llgame.databinding.ActivityGameDetailBinding
import com.ll.llgame.databinding.GameDetailDialogIntroductionBinding
import com.ll.llgame.databinding.GameDetailDialogPriceProtectIntroductionBinding
import com.ll.llgame.databinding.GameDetailDiscountDialogBinding
import com.ll.llgame.databinding.GameDetailFanliDialogBinding
import com.ll.llgame.databinding.GameDetailListOpenServerDialogBinding
import com.ll.llgame.databinding.GameDetailOpenServerRemindMeDialogBinding
import com.ll.llgame.databinding.GameDetailSpecialOpenServerDialogBinding
import com.ll.llgame.databinding.GameDetailVoucherDiscountBinding
import com.ll.llgame.engine.manager.AppConfig
import app.init.UserInfoManager
import app.init.ViewJumpManager
import com.ll.llgame.engine.reddot.RedDotManager
import app.usercenter.callback.UserCenterEngine
import app.usercenter.callback.UserStateObserver
import app.util.BannerHandler
import com.ll.llgame.module.common.event.CloseBottomDialogEvent
import com.ll.llgame.module.common.event.FavoriteOffEvent
import com.ll.llgame.module.common.event.GameDetailDiscountEvent
import com.ll.llgame.module.common.event.GameDetailIntroductionEvent
import com.ll.llgame.module.common.event.GameDetailJoinTestFlightEvent
import com.ll.llgame.module.common.event.GameDetailPriceProtectEvent
import com.ll.llgame.module.common.event.GameDetailRebateEvent
import app.module.event.MonthlyCardResultEvent as OpenMonthCardEvent
import app.module.event.ReservationSuccessEvent
import com.ll.llgame.module.common.event.ShowNormalOpenServerEvent
import com.ll.llgame.module.common.event.ShowOpenServerRemindMeEvent
import com.ll.llgame.module.common.event.ShowSpecialOpenServerEvent
import com.ll.llgame.module.common.event.ShowToufangActivityEvent
import com.ll.llgame.module.common.event.ShowVoucherDiscountDialogEvent
import com.ll.llgame.module.community.view.holder.game.AppDetailSelectedInfoManager
import shared.app.main.module.detail.helper.GameImageLoader
import app.game.feed.adapter.GameFeedAdapter as CommunityListAdapter
import app.game.feed.contract.FeedPresenter as ICommunityPresenter
import com.ll.llgame.module.community.contract.ICommunityView
import app.game.feed.card.GameFeedPresenter as CommunityPresent
import com.ll.llgame.module.favorite.view.FollowButton
import app.game.feed.adapter.GameFeedAdapter as GameDetailRebateAdapter
import com.ll.llgame.module.game_detail.adapter.GameDetailVoucherDiscountAdapter
import com.ll.llgame.module.game_detail.base.IGameDetailContentView
import com.ll.llgame.module.game_detail.base.IGameDetailHeaderView
import com.ll.llgame.module.game_detail.base.IGameDetailHost
import com.ll.llgame.module.game_detail.base.IGameDetailLifecycle
import com.ll.llgame.module.game_detail.base.OnShowAdCallback
import com.ll.llgame.module.game_detail.contract.GameDetailView
import com.ll.llgame.module.game_detail.contract.IGameDetailPresenter
import com.ll.llgame.module.game_detail.contract.IOpenServerRemindView
import com.ll.llgame.module.game_detail.contract.IVoucherDiscountView
import com.ll.llgame.module.game_detail.factory.DefaultGameDetailViewFactory
import com.ll.llgame.module.game_detail.factory.GameDetailViewFactory
import com.ll.llgame.module.game_detail.presenter.GameDetailPresenter
import com.ll.llgame.module.game_detail.presenter.GameIntroductionPresenter
import com.ll.llgame.module.game_detail.presenter.OpenServerRemindMePresenter
import com.ll.llgame.module.game_detail.presenter.VoucherDiscountPresenter
import com.ll.llgame.module.game_detail.widget.GameDetailVideoAndScreenShotView
import com.ll.llgame.module.game_detail.widget.server_voucher_discount.GameDetailInternalTestView
import com.ll.llgame.module.game_detail.widget.server_voucher_discount.GameDetailReservationView
import com.ll.llgame.module.game_detail.widget.server_voucher_discount.GameDetailWillTestView
import com.ll.llgame.module.open.contract.IOpenServerView
import com.ll.llgame.module.open.manager.OpenServerCheckManager
import com.ll.llgame.module.open.model.GameOpenServerContentData
import com.ll.llgame.module.open.presenter.OpenServerPresenter
import com.ll.llgame.module.open.view.adapter.GameOpenServerAdapter
import app.dialog.DialogBuilder as DialogData
import com.ll.llgame.ui.holder.download.GameTypeResolver
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R
import common.util.AppContext as ContextHolder
import app.base.util.DensityUtils as ScreenUtil
import app.util.ToastUtils as ToastUtil
import com.tools.utils.keyboard.KeyboardUtil
import app.util.log.Logger
import common.utils.tools.storage.SpUtil
import com.xxlib.utils.NetworkUtil
import com.chad.library.adapter.base.PageStateView
import com.chad.library.adapter.base.StatusView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen that is both the view for several presenters and the host for its header and content
 * views. The presenter exists only after initIntentData, and the header exists only after
 * setSoftData, so most handlers depend on that order.
 */
open class BaseGameDetailActivity : BaseActivity(), GameDetailView, IGameDetailHost, IOpenServerRemindView,
    IOpenServerView, ICommunityView, IVoucherDiscountView, UserStateObserver, RedDotManager.OnRedDotChangedListener {
    lateinit var binding: ActivityGameDetailBinding
    /**
     * Base game data from the last setSoftData call. It stays null until the first load succeeds,
     * and handlers that use it with !! assume that load has already happened.
     */
    private var softData: GameInfo? = null
    /**
     * Extended detail from setSoftDataEx. setSoftData passes whatever is stored here to the
     * factory and the views, so it may still be null at that point.
     */
    private var gameDetail: GameDetail? = null
    /**
     * Float ad config stored by setAdData; tryShowAdBanner and onFloatPointAdClick read it.
     */
    private var adInfo: GameAdConfig? = null
    /**
     * Flag for this activity instance that works alongside the per-game flag saved in SpUtil, so
     * the float ad pops at most once here even if the stored flag cannot be written.
     */
    private var adShown: Boolean = false
    private var appName: String? = null
    private var pkgName: String? = null
    /**
     * Id from the launching intent, defaulting to 0. reportEvent and onFavoriteOffEvent use it
     * even after softData has been loaded.
     */
    private var gameId: Long = 0
    lateinit var presenter: IGameDetailPresenter
    private var introPresenter: GameIntroductionPresenter? = null
    /**
     * Created again by every showOpenServerRemindMeView call; onCloseBottomDialogEvent detaches it
     * and sets it back to null.
     */
    private var remindMePresenter: OpenServerRemindMePresenter? = null

    private lateinit var followButton: FollowButton

    /**
     * Points at the adapter of the most recently opened open-server dialog, exposed through
     * IOpenServerView.
     */
    override var openServerAdapter: GameOpenServerAdapter? = null

    private var communityAdapter: CommunityListAdapter? = null
    private var communityPresenter: ICommunityPresenter? = null
    /**
     * Intent flag: once the data arrives, setSoftData starts a download directly, but only when
     * the network is available.
     */
    private var startWhenRequestSuccess = false
    /**
     * Intent flag that takes priority over startWhenRequestSuccess and makes setSoftData call
     * triggerDownload instead.
     */
    private var autoSelectDownload = false

    private var headerView: IGameDetailHeaderView? = null
    private var contentViews: List<IGameDetailContentView>? = null
    /**
     * Filled in setSoftData with the content views that implement IGameDetailLifecycle; these
     * receive pause, destroy, back-press and scroll-driven stop calls.
     */
    private var lifecycleViews: MutableList<IGameDetailLifecycle> = ArrayList()
    /**
     * Initialized during construction by calling the open factory method, so an override runs
     * before the subclass's own property initializers and must not read them.
     */
    private var viewFactory: GameDetailViewFactory = createViewFactory()

    private val interpolator: TimeInterpolator = FastOutLinearInInterpolator()

    lateinit var statusView: PageStateView

    /**
     * Extension point that lets a subclass supply different header and content views.
     */
    open fun createViewFactory(): GameDetailViewFactory = DefaultGameDetailViewFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before initIntentData and initViews, because both reach
        // views through it.
        binding = ActivityGameDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This creates the presenter, so it must run before presenter.requestGameDetail below.
        initIntentData()
        initViews()
        initBackToTopButton()
        // statusView already exists here (initViews calls k(1) on it), so the result callbacks can
        // switch it.
        presenter.requestGameDetail()
        // Registration is undone in onDestroy; if it were left out, every @Subscribe handler below
        // would go silent.
        EventBus.getDefault().register(this)
        UserCenterEngine.getInstance().addObserver(this)
        RedDotManager.getInstance().addListener(this)

        // Page-open report with the package name; reportEvent adds the app name, the game id and
        // the game type.
        reportEvent(ReportManager.getInstance().newBuilder().add("pkgName", pkgName), 1009)

    }

    override fun onResume() {
        super.onResume()
        updateRedDot()
    }

    override fun onPause() {
        super.onPause()
        // Only stop is forwarded; nothing on resume restarts the lifecycle views.
        lifecycleViews.forEach { it.onStop() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released in the reverse of setup, with listeners removed last, so no event reaches a
        // torn-down presenter during destroy.
        lifecycleViews.forEach { it.onDestroy() }
        introPresenter?.release()
        remindMePresenter?.detachView()
        communityPresenter?.onDestroy()
        EventBus.getDefault().unregister(this)
        UserCenterEngine.getInstance().removeObserver(this)
        RedDotManager.getInstance().removeListener(this)
    }

    override fun onBackPressed() {
        // The first back press may be used to show the float ad instead of leaving the screen.
        if(tryShowAdBanner("点击返回")) {
            return
        }
        var needDefaultEvent = true
        // Every lifecycle view is asked, with no early exit, so all of them see the back press
        // even after one has consumed it.
        lifecycleViews.forEach {
            if (it.onBackPress()) {
                needDefaultEvent = false
            }
        }
        if (needDefaultEvent) {
            super.onBackPressed()
        }
    }


    /**
     * Storing the extended data also refreshes the bottom banner and the community list padding.
     */
    override fun setSoftDataEx(dataEx: GameDetail?) {
        this.gameDetail = dataEx
        updateBannerPadding()
    }

    /**
     * Chooses the small float banner: the activity image from gameDetail comes first, then the
     * banner ad's picture. floatAd is only stored, for the larger overlay ad that tryShowAdBanner
     * shows.
     */
    override fun setAdData(bannerAd: GameAdConfig?, floatAd: GameAdConfig?, type: Int) {
        adInfo = floatAd
        var showSource = ""
        var imageUrl: String? = null
        val listener: View.OnClickListener?
        // 648活动优先，其次是其他配置的浮点
        if (!TextUtils.isEmpty(gameDetail?.activityInfo?.imageUrl)) {
            imageUrl = gameDetail?.activityInfo?.imageUrl
            showSource = "648活动"
            listener = View.OnClickListener { onVoucherBannerClick(showSource, it) }
        } else if (bannerAd != null && !TextUtils.isEmpty(bannerAd.picUrl)) {
            imageUrl = bannerAd.picUrl
            showSource = "其他配置"
            listener = View.OnClickListener { onOtherBannerClick(bannerAd, showSource, it) }
        } else {
            listener = null
        }
        // The banner becomes visible only after the bitmap loads; with no image URL it is hidden
        // at once.
        if (!TextUtils.isEmpty(imageUrl)) {
            binding.gameDetailFloatPointBanner.loadImage(imageUrl) { bitmap ->
                onFloatPointBannerLoaded(showSource, bitmap)
            }
        } else {
            binding.gameDetailFloatPointBanner.visibility = View.GONE
        }
        // When neither source applies, no listener is set here, so a listener set by an earlier
        // call stays on the view.
        if (listener != null) {
            binding.gameDetailFloatPointBanner.setOnClickListener(listener)
        }
    }

    /**
     * Load callback for the float banner. A null bitmap hides it; otherwise it is shown and the
     * report carries the source label when one was chosen.
     */
    private fun onFloatPointBannerLoaded(showSource: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            Logger.e("BaseGameDetailActivity", "FloatPointBanner bitmap = null 不显示浮点")
            binding.gameDetailFloatPointBanner.visibility = View.GONE
        } else {
            binding.gameDetailFloatPointBanner.setImageBitmap(bitmap)
            binding.gameDetailFloatPointBanner.visibility = View.VISIBLE
            val builder = ReportManager.getInstance().newBuilder()
            if (!TextUtils.isEmpty(showSource)) {
                builder.add("source", showSource)
            }
            reportEvent(builder, 1050)
        }
    }

    /**
     * Open so that subclasses can add views; the community list set up here gets its adapter wired
     * only later, in setSoftData.
     */
    open fun initViews() {
        statusView = PageStateView().apply {
            // The same view is passed as both arguments, and the status callback goes to
            // onStatusTabChanged.
            J(binding.gameDetailStatusRoot, binding.gameDetailStatusRoot)
            k(1)
            G {
                onStatusTabChanged(it)
            }
        }

        initTitleBar()
        initCommunityList()
    }

    /**
     * Only the value 3, the value showErrorView passes to k, triggers a retry: k(1) is called
     * again, as initViews does at start, and the detail is requested again.
     */
    private fun onStatusTabChanged(status: Int) {
        when (status) {
            3 -> {
                statusView.k(1)
                presenter.requestGameDetail()
            }
        }
    }

    /**
     * Creates the community presenter and adapter and the list's spacing. The adapter's paging and
     * scroll callbacks are attached in setSoftData, once the game id exists.
     */
    fun initCommunityList() {
        communityPresenter = CommunityPresent()
        binding.gameDetailCommunityList.apply {
            layoutManager = LinearLayoutManager(this@BaseGameDetailActivity, RecyclerView.VERTICAL, false).apply {
                isSmoothScrollbarEnabled = true
                isAutoMeasureEnabled = true
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Bottom spacing per item: ordinary items get 10dp, with 20dp on the last one.
                    val position = parent.getChildLayoutPosition(view)

                    // 类型为 9 的条目只在列表末尾时留出底部间距
                    if (position < 0 || position >= communityAdapter!!.itemCount || communityAdapter!!.W(position)?.d() != 9)
                    {
                        if (position == communityAdapter!!.itemCount - 1)
                            outRect.bottom = ScreenUtil.dp2px(this@BaseGameDetailActivity, 20f)
                        else
                            outRect.bottom = ScreenUtil.dp2px(this@BaseGameDetailActivity, 10f)
                    } else {
                        // Non-last type-9 items get no bottom offset, so consecutive ones sit
                        // flush; only the last one gets 10dp.
                        if (position == communityAdapter!!.itemCount - 1)
                            outRect.bottom = ScreenUtil.dp2px(this@BaseGameDetailActivity, 10f)
                    }
                }
            })
        }
        (communityPresenter as CommunityPresent).setView(this)
        // The adapter receives the outer scroll view, and the scroll callback given to it in
        // setSoftData reports scrolling of that view.
        communityAdapter = CommunityListAdapter(binding.gameDetailScrollView)
        communityAdapter!!.L0(false)
        communityAdapter!!.I0(true)
        val emptyView = StatusView()
        emptyView.m(this)
        emptyView.C("还没有人发帖哦，快来抢沙发～")
        communityAdapter!!.Y0(emptyView)
        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView.
        binding.gameDetailCommunityList.isNestedScrollingEnabled = false
    }

    /**
     * The back-to-top button appears once the scroll passes the screen height minus the title bar
     * and header heights. For example, with a 1920px screen, a 150px title bar and a 600px header
     * the threshold is 1170, so scrollY 1200 shows the button and 1100 hides it.
     */
    private fun onScrollChanged(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val dm = ScreenUtil.getScreenHeight()
        val bottomAdSize = binding.gameDetailTitleBar.height
        // This callback is registered in setSoftData only after headerView has been created, so
        // the !! holds there; it still needs an explicit header height in the layout params.
        val headerHeight = headerView!!.viewLayoutParams?.height!!
        val statusBarAndSwitchBtnHeight = dm - bottomAdSize - headerHeight
        if (scrollY - statusBarAndSwitchBtnHeight > 0) {
            showBackToTop(binding.ivGameDetailFloatingBackToTop)
        } else {
            hideBackToTop(binding.ivGameDetailFloatingBackToTop)
        }
        // Videos are checked on every scroll event, whichever way the button went.
        stopVideosOnScroll(scrollY)
    }

    /**
     * Below the video view's threshold nothing happens; at or past it, every video section among
     * the lifecycle views is stopped.
     */
    fun stopVideosOnScroll(scrollY: Int) {
        if (scrollY < GameDetailVideoAndScreenShotView.getVideoStopScrollY()) return
        lifecycleViews.forEach {
            if (it is GameDetailVideoAndScreenShotView) {
                it.onStop()
            }
        }
    }


    /**
     * Converts the 1-based page into an item offset: page 3 with size 10 asks for items starting
     * at 20.
     */
    private fun loadCommunityPage(page: Int, pageSize: Int, callback: com.chad.library.adapter.base.ListCallback<*>) {
        (communityPresenter as CommunityPresent).loadGameData(softData!!.id, (page - 1) * pageSize, pageSize, null, callback)
    }

    override fun onDataLoadFinish() {
    }

    override fun onRedDotChanged(key: String?, count: Int) {
        updateRedDot()
    }

    /**
     * State 1 shows the dot. Any other state hides it and unregisters this listener, so after that
     * only onResume re-checks it.
     */
    fun updateRedDot() {
        if (RedDotManager.getInstance().getRedDotState() == 1) {
            binding.gameDetailTitleBar.setRedDotVisibility(View.VISIBLE)
        } else {
            binding.gameDetailTitleBar.setRedDotVisibility(View.GONE)
            RedDotManager.getInstance().removeListener(this)
        }
    }

    /**
     * Passes only the game id and the callback to the presenter; page and pageSize are not
     * forwarded.
     */
    private fun loadRebateData(page: Int, pageSize: Int, callback: com.chad.library.adapter.base.ListCallback<*>) {
        communityPresenter!!.loadData(softData!!.id, callback)
    }

    /**
     * The right title icon opens the download page and does not start a download for this game.
     */
    fun initTitleBar() {
        binding.gameDetailTitleBar.apply {
            setLeftImgOnClickListener(R.drawable.icon_black_back) { onBackClick(it) }
            setRightImgOnClickListener(R.drawable.icon_download) { onTitleMoreClick(it) }
        }
    }
    private fun onBackClick(view: View) {
        onBackPressed()
    }
    /**
     * Click on the bottom banner image. A jump of type 2 is opened as a web view at its url, and
     * any other jump goes to BannerHandler, followed by a report carrying appName, gameID and the
     * user's uin.
     */
    private fun onDownloadClick(view: View) {
        val gameDetail = gameDetail!!
        var adInfo = gameDetail.bottomBanner
        if (adInfo != null && adInfo.jumpInfo != null && adInfo.jumpInfo.type == 2) {
            // 在跳转参数后追加应用类型和弹窗开关
            val jumpBuilder = adInfo.jumpInfo.toBuilder()
            if (jumpBuilder != null) {
                var origin = jumpBuilder.value
                // Appended as value/appType/flag: a value of abc with the dialog enabled becomes
                // abc/<appType>/1. The protobuf builders produce a new adInfo and leave
                // gameDetail.bottomBanner as it was.
                val isShowDialog: Int = if (AppConfig.isShowDialog()) 1 else 0
                val appTypeStr = GameTypeResolver(softData).getAppType()
                origin = "$origin/$appTypeStr/$isShowDialog"
                jumpBuilder.setValue(origin)

                val adBuilder = adInfo.toBuilder()
                adBuilder.setJumpInfo(jumpBuilder.build())
                adInfo = adBuilder.build()
            }
        }
        // For type 2 only the url is used, and an empty url shows an error toast instead of
        // opening anything.
        if (adInfo != null && adInfo.jumpInfo != null && adInfo.jumpInfo.type == 2) {
            if (!TextUtils.isEmpty(adInfo.jumpInfo.url)) {
                ViewJumpManager.openWebView(view.context, "", adInfo.jumpInfo.url, webViewType = 1004)
            } else {
                ToastUtil.show("参数错误!")
            }
        } else {
            BannerHandler.handleBannerClick(view.context, adInfo)
        }

        // Sent whichever branch ran above, even after the error toast.
        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", softData?.base?.appName ?: "")
            .add("gameID", softData?.base?.id.toString())
            .add("uin", UserInfoManager.getUserInfo().uin.toString())
        eventBuilder.send(1898)
    }
    /**
     * Hides the red dot at once, before the download page opens.
     */
    private fun onTitleMoreClick(view: View) {
        binding.gameDetailTitleBar.setRedDotVisibility(View.GONE)
        ViewJumpManager.openDownloadMain(this,
            0, "游戏详情")
    }

    // ====================解析参数==============//
    fun initIntentData() {
        // Reads the launch extras. A missing package or app name becomes an empty string, so the
        // pkgName!! below cannot fail on a missing extra.
        val intent = intent
        this.gameId = intent.getLongExtra("INTENT_KEY_ID", 0L)

        if (intent.hasExtra("INTENT_KEY_PKG_NAME")) {
            this.pkgName = intent.getStringExtra("INTENT_KEY_PKG_NAME")
        } else {
            this.pkgName = ""
            Logger.e("BaseGameDetailActivity", "INTENT_KEY_PKG_NAME not found")
        }
        Logger.e("BaseGameDetailActivity", "mPkgName : $pkgName")

        if (intent.hasExtra("INTENT_KEY_APP_NAME")) {
            this.appName = intent.getStringExtra("INTENT_KEY_APP_NAME")
        } else {
            this.appName = ""
            Logger.e("BaseGameDetailActivity", "INTENT_KEY_APP_NAME not found")
        }
        Logger.e("BaseGameDetailActivity", "mAppName : $appName")

        // The tab value is read but not stored anywhere.
        if (intent.hasExtra("INTENT_KEY_TAB")) {
            intent.getIntExtra("INTENT_KEY_TAB", -1)
        }
        startWhenRequestSuccess = intent.getBooleanExtra("INTENT_KEY_START_WHEN_REQUEST_SUCCESS", false)
        autoSelectDownload = intent.getBooleanExtra("INTENT_KEY_START_AUTO_SELECT_DOWNLOAD", false)

        // The presenter is created here and bound to this view, so anything that calls presenter
        // before initIntentData would fail on the lateinit.
        presenter = GameDetailPresenter(this)
        presenter.setPkgName(pkgName!!)
        presenter.setGameId(gameId)
    }

    // ====================================弹出框逻辑======================//

    override fun onCommunityListCollapse() {
        // Caps the community list at 450dp; onCommunityListExpand removes the cap by switching to
        // MATCH_PARENT.
        val params = binding.gameDetailCommunityList.layoutParams
        params.height = ScreenUtil.dp2px(this, 450f)
        binding.gameDetailCommunityList.layoutParams = params
    }

    override fun onCommunityListExpand() {
        // 移除详情高度限制
        val params = binding.gameDetailCommunityList.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.gameDetailCommunityList.layoutParams = params
    }

    /**
     * Refresh path: pushes the new data to the header and to the will-test, internal-test and
     * reservation sections only, leaving the other content views as they were.
     */
    override fun onSoftDataChanged(data: GameInfo, dataEx: GameDetail?) {
        headerView?.setSoftData(data)
        headerView?.setSoftDataEx(dataEx)

        contentViews?.forEach {
            if(it is GameDetailWillTestView || it is GameDetailInternalTestView || it is GameDetailReservationView) {
                it.setSoftData(data)
                it.setSoftDataEx(dataEx)
            }
        }
    }

    /**
     * Shows the special open-server dialog with the given text; both buttons open the notification
     * settings page, with argument 0 or 1, and close the dialog.
     */
    fun showSpecialOpenServerView(s: String) {
        val bind = GameDetailSpecialOpenServerDialogBinding.inflate(layoutInflater)
        bind.specialOpenServerContent.text = s
        bind.specialOpenServerSetting.setOnClickListener { onSpecialDialogCloseClick(it) }
        bind.specialOpenServerTable.setOnClickListener { onSpecialDialogOpenClick(it) }

        DialogHelper.showDialog(this, bind.root)
    }

    private fun onSpecialDialogCloseClick(view: View) {
        ViewJumpManager.openGameNotification(0)
        DialogHelper.dismiss()
    }

    /**
     * Same as the close button but with argument 1, plus a report.
     */
    private fun onSpecialDialogOpenClick(view: View) {
        ViewJumpManager.openGameNotification(1)
        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", softData?.base?.appName)
            .add("pkgName", softData?.base?.pkgName)
        eventBuilder.send(1822)

        DialogHelper.dismiss()
    }
    //开服表提醒我
    fun showOpenServerRemindMeView() {
        // Builds the remind-me dialog. The contact field is prefilled with the contact saved for
        // this user's uin, or with the account phone number when none is saved.
        val bind = GameDetailOpenServerRemindMeDialogBinding.inflate(layoutInflater)
        if (!TextUtils.isEmpty(
                SpUtil.getString("KEY_OF_OPEN_SERVER_REMIND_ME_CONTACT_${UserInfoManager.getUserInfo().uin}"))) {
            bind.openServerRemindMeViewEdit.setText(
                SpUtil.getString("KEY_OF_OPEN_SERVER_REMIND_ME_CONTACT_${UserInfoManager.getUserInfo().uin}"))
        } else {
            bind.openServerRemindMeViewEdit.setText(UserInfoManager.getUserInfo().phoneNum)
        }
        bind.openServerRemindMeViewConfirm.setOnClickListener { onRemindMeConfirmClick(bind, it) }

        // A fresh presenter per call replaces any earlier one, which is not detached here.
        remindMePresenter = OpenServerRemindMePresenter()
        remindMePresenter!!.attachView(this)
        // Asks for up to 3 entries starting at 0, and the dialog appears only when that request
        // calls back, so it never shows if the request never returns.
        remindMePresenter!!.requestOpenServerList(softData!!.id, 0, 3) {
            DialogHelper.showDialog(this, bind.root)
        }
    }

    private fun onRemindMeConfirmClick(
        bind: GameDetailOpenServerRemindMeDialogBinding, it: View?) {
        // The field's text is what gets submitted; an empty value stops with a toast before any
        // request, save or report.
        val uinText = bind.openServerRemindMeViewEdit.text.toString()
        if (TextUtils.isEmpty(uinText)) {
            ToastUtil.show("联系方式不能为空")
            return
        }

        remindMePresenter?.submitRemindContact(softData!!.id, uinText)
        // Saved under the current uin, so the next time the dialog opens for the same account it
        // is prefilled with this value.
        SpUtil.putString("KEY_OF_OPEN_SERVER_REMIND_ME_CONTACT_${UserInfoManager.getUserInfo().uin}", uinText)
        KeyboardUtil.hideKeyboard(
            ContextHolder.getContext(), bind.openServerRemindMeViewEdit)
        /* 上报数据 */
        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", softData?.base?.appName)
        eventBuilder.send(1766)

    }
    /**
     * Result of the voucher discount request. The loading dialog is closed first, and an empty
     * voucher list shows nothing more.
     */
    override fun showVoucherDiscountSuccessView(discountTips: String, vouchers: List<Voucher>) {
        dismissLoadingDialog()
        // Returning here means no dialog appears at all, only the loading dialog closes.
        if (vouchers.count() <= 0) {
            return
        }

        val bind = GameDetailVoucherDiscountBinding.inflate(layoutInflater)
        bind.voucherDiscountTips.text = discountTips
        val voucherList = mutableListOf<List<Voucher>>()
        val dotViewList = arrayListOf<ImageView>()
        // 每页最多展示 8 张代金券
        if (vouchers.count() <= 8) {
            voucherList.add(vouchers)
        } else {
            // Splits the vouchers into pages of 8. For 20 vouchers pageNum is 2 with a remainder,
            // giving pages [0,8), [8,16) and [16,20); for 16 vouchers it gives exactly two full
            // pages.
            val pageNum = vouchers.count() / 8
            if (vouchers.count() % 8 == 0 && pageNum > 0) {
                for (index in 0 until pageNum) {
                    val startIndex = index * 8
                    val endIndex = startIndex + 8
                    voucherList.add(vouchers.subList(startIndex, endIndex))
                }
            } else {
                for (index in 0 until pageNum) {
                    val startIndex = index * 8
                    val endIndex = startIndex + 8
                    voucherList.add(vouchers.subList(startIndex,  endIndex))
                }
                val lastStartIndex = pageNum * 8
                voucherList.add(vouchers.subList(lastStartIndex,  vouchers.count()))
            }
        }
        bind.voucherDiscountPager.adapter = GameDetailVoucherDiscountAdapter(voucherList)
        // Resets every dot to normal and marks the selected one. getOrNull keeps a single page,
        // which has no dots, from failing.
        bind.voucherDiscountPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                dotViewList.forEach {
                    it.setImageResource(R.drawable.page_dot_normal)
                }
                dotViewList.getOrNull(position)?.setImageResource(R.drawable.page_dot_select)
            }
        })
        // Dots are only built when there are two or more pages; the first dot starts selected to
        // match page 0.
        if (voucherList.size > 1) {
            for (index in voucherList.indices) {
                val view = ImageView(this)
                view.setPadding(ScreenUtil.dp2px(this, 2.5f), 0, ScreenUtil.dp2px(this, 2.5f), 0)
                if (index == 0) {
                    view.setImageResource(R.drawable.page_dot_select)
                } else {
                    view.setImageResource(R.drawable.page_dot_normal)
                }
                dotViewList.add(view)
                bind.voucherDiscountIndicator.addView(view)
            }

            bind.voucherDiscountIndicator.visibility = View.VISIBLE
        } else {
            bind.voucherDiscountIndicator.visibility = View.GONE
        }

        DialogHelper.showDialog(this, bind.root)
    }

    // ====================================状态流转======================//
    override fun showLoading() {
        // Loading and failure are shown as a modal loading dialog and a toast; the page-state
        // error view is handled separately in showErrorView.
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }


    /**
     * Every failure shows the same no-network message, whatever errCode and errMsg say.
     */
    override fun onRequestFail(errCode: Int, errMsg: String) {
        dismissLoadingDialog()
        ToastUtil.show(R.string.gp_game_no_net)
    }

    /**
     * Main build step after the detail loads: it stores the data, adds the follow button, has the
     * factory build the header and content views, applies the data to them, and only then wires
     * the community list's paging and scroll callbacks.
     */
    override fun setSoftData(data: GameInfo) {
        softData = data
        appName = softData!!.base.appName
        pkgName = softData!!.base.pkgName
        AppDetailSelectedInfoManager.setSelected(appName, pkgName)

        // Type 106 games send the page-open report again, now with the package name taken from the
        // loaded data.
        if (softData?.base?.type == 106) {
            reportEvent(ReportManager.getInstance().newBuilder().add("pkgName", pkgName), 1009)
        }

        // Follow Button
        binding.gameDetailTitleBar.setTitleBarBackgroundColor(resources.getColor(android.R.color.white))
        // A new follow button is created and inserted at the first position of the title bar on
        // each call.
        followButton = FollowButton(this)
        followButton.setWidth(ScreenUtil.dp2px(this, 55f))
        followButton.setHeight(ScreenUtil.dp2px(this, 25f))
        followButton.setRight(ScreenUtil.dp2px(ContextHolder.getContext(), 12f))
        binding.gameDetailTitleBar.addRightView(followButton, 0)
        val favoriteData = FollowButton.FavoriteData()
        favoriteData.setGameId(softData!!.id)
        favoriteData.setType(1)
        followButton.setFavoriteData(favoriteData)
        followButton.setClickFollowBtnListener(object : FollowButton.OnClickFollowBtnListener {
            override fun onClickFollow(isFav: Boolean) {
                val actionId: Int = if (isFav) 1778 else 1779
                val builder = ReportManager.getInstance()
                    .newBuilder()
                    .add("page", "游戏详情")
                    .add("appName", getAppName())
                builder
                    .send(actionId)
            }
        })

        // Built with the gameDetail stored so far, which is null if setSoftDataEx has not run yet.
        headerView = viewFactory.createHeaderView(this, softData!!, gameDetail)
        headerView!!.setHost(this)
        binding.gameDetailHeaderLayout.addView(headerView!!.view, headerView!!.viewLayoutParams)

        // Each content view is registered for lifecycle calls if it implements the interface,
        // given this activity as host, and added to the layout in factory order.
        contentViews = viewFactory.createContentViews(this, softData!!, gameDetail).onEach {
            if (it is IGameDetailLifecycle) {
                lifecycleViews.add(it)
            }
            it.setHost(this)
            binding.gameDetailContentLayout.addView(it.view, it.viewLayoutParams)
        }
        binding.gameDetailHeaderLayout.visibility = View.VISIBLE

        headerView!!.setSoftData(data)
        headerView!!.setSoftDataEx(gameDetail)
        headerView!!.setShowAdCallback(object : OnShowAdCallback {
            override fun onShowAd() {
                tryShowAdBanner("点击下载")
            }
        })
        // Auto-select download wins; otherwise a direct start needs both the intent flag and a
        // network connection.
        if (autoSelectDownload) {
            headerView!!.triggerDownload()
        } else if (startWhenRequestSuccess && NetworkUtil.isNetworkAvailable(this)) {
            headerView!!.startDownload()
        }
        contentViews!!.forEach {
            it.setSoftData(data)
            it.setSoftDataEx(gameDetail)
        }

        // A view without a root is skipped by the labelled return, which moves on to the next
        // item.
        contentViews!!.forEach {
            (it.view ?: return@forEach).visibility = View.VISIBLE
        }

        (communityPresenter as CommunityPresent).setAppInfo(data)
        (communityPresenter as CommunityPresent).setPageInfo(gameDetail)
        // Paging and scroll callbacks are attached before the adapter is set on the list, so the
        // first page can load with the game id known.
        communityAdapter!!.W0 { page, pageSize, callback ->
            loadCommunityPage(page, pageSize, callback)
        }
        communityAdapter!!.e1 { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY)
        }
        binding.gameDetailCommunityList.adapter = communityAdapter
        binding.gameDetailCommunityList.isFocusable = false
    }

    fun getAppName(): String? = appName

    fun getSoftData(): GameInfo? = softData

    /**
     * Adds a full-screen overlay built by ToufangViewManager on top of the page; both the picture
     * and the H5 url must be non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onShowToufangActivityEvent(event: ShowToufangActivityEvent) {
        if(event.picUrl.isEmpty() || event.h5Url.isEmpty()) return

        val el = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.root.addView(
            ToufangViewManager.getInstance().createView(event.picUrl, event.h5Url),
            el
        )
    }

    /**
     * Without a threadMode, EventBus delivers this on the posting thread. softData must already be
     * loaded, and events for other games are ignored.
     */
    @Subscribe
    open fun onShowVoucherDiscountDialogEvent(event: ShowVoucherDiscountDialogEvent) {
        if (event.gameId != softData!!.id) {
            return
        }
        showLoadingDialog()
        // A new presenter per request; its result comes back through
        // showVoucherDiscountSuccessView, which closes the loading dialog.
        VoucherDiscountPresenter(this).requestVoucherDiscount(event.gameId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onGameDetailJoinTestFlightEvent(event: GameDetailJoinTestFlightEvent?) {
        // A logged-out user is sent to login, and the join is not retried here. onStateChanged
        // refreshes the detail for states 1 and 2.
        if (event == null) return
        if (gameDetail == null) return
        // Only the test flight currently shown on this page is joined.
        if (gameDetail!!.testFlight.testId != event.testId) return
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getInstance().login(ContextHolder.getContext(), null)
            return
        }
        presenter.joinTestFlight(gameDetail!!.testFlight.testId)
    }

    /**
     * For user states 1 and 2 the detail is fetched again, so login-dependent parts are refreshed.
     */
    override fun onStateChanged(state: Int) {
        when (state) {
            1, 2 -> {
                presenter.refreshGameDetail()
            }
        }
    }

    /**
     * Switches the state view with k(3) and, on API 23 and above, uses a light status bar with a
     * grey color; showContentView uses white instead.
     */
    override fun showErrorView() {
        statusView.k(3)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.parseColor("#F5F6F8")
        }
    }

    override fun showContentView() {
        statusView.H()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onGameDetailIntroductionEvent(event: GameDetailIntroductionEvent?) {
        // Builds the introduction dialog binding and hands it to a new presenter through a
        // callback; the dialog is shown by that callback once the data arrives.
        if (event == null) return
        if (softData == null || event.gameId != softData!!.id) return

        val bind = GameDetailDialogIntroductionBinding.inflate(layoutInflater)
        introPresenter = GameIntroductionPresenter()
        introPresenter!!.setCallback(GameDetailIntroductionCallback(bind, this))
        introPresenter!!.requestIntroduction(softData!!, gameDetail)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onGameDetailPriceProtectEvent(event: GameDetailPriceProtectEvent?) {
        if (event == null) return
        // Ignored before the detail loads or when the event is for another game.
        if (softData == null || event.gameId != softData!!.id) return

        val bind = GameDetailDialogPriceProtectIntroductionBinding.inflate(layoutInflater)
        bind.priceProtectTitle.text = "价格保护详细规则"
        bind.priceProtectContent.apply {
            // The rule content is at least 70% of the screen height: on a 2000px screen that is
            // 1400px.
            minimumHeight = (ScreenUtil.getScreenHeight() * 0.7).toInt()
        }
        bind.priceProtectReport.setSoftData(softData!!)
        bind.priceProtectWebView.loadUrl(UrlConfig.priceProtectUrl)
        bind.priceProtectReport.setOnClickListener { onPriceProtectClick(it) }

        // Checked after the web view has started loading but before the dialog is attached, so no
        // dialog is added to a finishing activity.
        if (isFinishing || isDestroyed) return

        DialogHelper.showBottomDialog(this, bind.root)
    }

    private fun onPriceProtectClick(view: View) {
        val gameName = softData!!.base.appName
        ViewJumpManager.openReportDiscount(gameName)
        DialogHelper.dismiss()

        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", gameName)
            .add("pkgName", softData!!.base.pkgName)
            .add("page", "价保")
        eventBuilder.send(1702)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onGameDetailDiscountEvent(event: GameDetailDiscountEvent?) {
        if (event == null) return
        if (softData == null || event.gameId != softData!!.id) return

        val bind = GameDetailDiscountDialogBinding.inflate(layoutInflater)
        // Title reads first-charge discount, followed by the renewal discount only when
        // renewCharge is above 0.
        if (softData!!.hasDiscount()) {
            var title = "首充${GameImageLoader.formatDiscount(softData!!.discount.firstCharge)}折"
            if (softData!!.discount.renewCharge > 0f) {
                title = "$title· 续充${GameImageLoader.formatDiscount(softData!!.discount.renewCharge)}折"
            }
            bind.discountDialogTitle.text = title
        }
        bind.discountDialogReport.setSoftData(softData!!)
        bind.discountDialogReport.setOnClickListener { onDiscountClick(it) }
        DialogHelper.showDialog(this, bind.root)
    }

    /**
     * Opens the discount report page for this game, closes the dialog, and sends the same action
     * id as the price-protect button with the page label 折扣.
     */
    private fun onDiscountClick(view: View) {
        val gameName = softData!!.base.appName
        ViewJumpManager.openReportDiscount(gameName)
        DialogHelper.dismiss()

        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", gameName)
            .add("pkgName", softData!!.base.pkgName)
            .add("page", "折扣")
        eventBuilder.send(1702)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onGameDetailRebateEvent(event: GameDetailRebateEvent?) {
        if (event == null) return
        if (softData == null || event.gameId != softData!!.id) return

        val bind = GameDetailFanliDialogBinding.inflate(layoutInflater)
        // Community
        if (communityPresenter == null) {
            // Needed when the presenter is missing; in the normal flow initCommunityList has
            // already created it.
            communityPresenter = CommunityPresent()
            (communityPresenter as CommunityPresent).setView(this)
        }
        (communityPresenter as CommunityPresent).setAppInfo(softData!!)
        (communityPresenter as CommunityPresent).setPageInfo(gameDetail)
        bind.fanliDialogList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val rebateAdapter = GameDetailRebateAdapter()
        rebateAdapter.L0(false)
        val rebateStatusView = PageStateView()
        rebateStatusView.J(bind.root, bind.fanliDialogList)
        rebateStatusView.B(R.string.state_common_no_data)
        rebateAdapter.Y0(rebateStatusView)
        // Paging for the rebate list goes through loadRebateData, which ignores page and pageSize.
        rebateAdapter.W0 { page, pageSize, callback ->
            loadRebateData(page, pageSize, callback)
        }
        bind.fanliDialogList.adapter = rebateAdapter
        bind.fanliDialogList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position =  parent.getChildAdapterPosition(view)
                // The last item gets 30dp at the bottom and the others 20dp; the safe call yields
                // null when there is no adapter, so nothing matches it then.
                if (position == parent.adapter?.itemCount?.minus(1)){
                    outRect.bottom = ScreenUtil.dp2px(this@BaseGameDetailActivity,30F)
                }else{
                    outRect.bottom = ScreenUtil.dp2px(this@BaseGameDetailActivity,20F)
                }
            }
        })

        DialogHelper.showFullDialog(this, bind.root)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReservationSuccessEvent(event: ReservationSuccessEvent?) {
        if (event == null || softData == null || gameDetail == null) return
        if (event.id != gameDetail?.reservation?.id) return
        presenter.refreshGameDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteOffEvent(event: FavoriteOffEvent?) {
        if (event == null) return

        // 下架游戏
        if (event.gameId != gameId) return
        if (event.type == 1) {
            showOffShelfDialog()
        }
    }

    /**
     * Single-button notice whose only action dismisses the dialog and finishes the activity.
     */
    fun showOffShelfDialog() {
        val dialogData = DialogData()
        dialogData.setShowTitle(true)
        dialogData.setTitle(getString(R.string.tips))
        dialogData.setContent("游戏已下架，去看看其他游戏吧~")
        dialogData.setSingleButton(true)
        dialogData.setPositiveText(getString(R.string.i_got_it))
        dialogData.setCallback(object : DialogData.Callback {
            override fun onPositiveClick(dialog: Dialog, context: Context) {
                dialog.dismiss()
                finish()
            }

            // The dialog has a single button, so this callback does nothing.
            override fun onNegativeClick(dialog: Dialog, context: Context) {
            }
        })
        dialogData.show(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowNormalOpenServerEvent(event: ShowNormalOpenServerEvent?) {
        if (event == null) return
        if (event.gameId != softData?.id) return
        showOpenServerDialog()
    }
    /**
     * Bottom-sheet dialog listing open-server entries. Each call builds its own
     * OpenServerPresenter and adapter and replaces openServerAdapter with the new one.
     */
    fun showOpenServerDialog() {
        val bind = GameDetailListOpenServerDialogBinding.inflate(layoutInflater)
        val tempPresenter = OpenServerPresenter()
        tempPresenter.attachView(this)
        // Without softData the presenter gets no game data, and its list requests go out without
        // it.
        softData?.let { tempPresenter.setSoftData(it) }
        // Two-column grid; the decoration below splits the gap between the columns.
        bind.openServerDialogList.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        val adapter = GameOpenServerAdapter()
        adapter.L0(false)
        val emptyStatusView = PageStateView()
        emptyStatusView.J(bind.root, bind.openServerDialogList)
        emptyStatusView.B(R.string.state_common_no_data)
        adapter.Y0(emptyStatusView)
        adapter.W0 { page, pageSize, callback ->
            loadOpenServerPage(tempPresenter, page, pageSize, callback)
        }
        adapter.O0(0x10)
        adapter.S0 { quickAdapter, view, position ->
            onOpenServerItemClick(tempPresenter, quickAdapter, view, position)
        }
        openServerAdapter = adapter
        bind.openServerDialogList.adapter = openServerAdapter
        bind.openServerDialogList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val itemPosition = parent.getChildAdapterPosition(view)
                // Even positions (left column) get 6dp on the right and odd ones 6dp on the left,
                // giving a 12dp gutter; every item gets 12dp at the bottom.
                if (itemPosition % 2 == 0) {
                    outRect.left = 0
                    outRect.right = ScreenUtil.dp2px(this@BaseGameDetailActivity, 6f)
                } else {
                    outRect.left = ScreenUtil.dp2px(this@BaseGameDetailActivity, 6f)
                    outRect.right = 0
                }
                outRect.bottom = ScreenUtil.dp2px(this@BaseGameDetailActivity, 12f)
            }
        })

        // Without a WeChat nickname the bind text is replaced and opens the binding page;
        // otherwise the same button opens the notification settings.
        if (TextUtils.isEmpty(UserInfoManager.getUserInfo().weChatNickName)) {
            bind.openServerDialogTips.text = "绑定微信后勾选开服，即可及时提醒"
            bind.openServerDialogBind.text = "去绑定 >"
            bind.openServerDialogBind.setOnClickListener { onServerTipClick(it) }
        } else {
            bind.openServerDialogBind.setOnClickListener { onOpenGameClick(it) }
        }
        bind.openServerDialogSetting.setOnClickListener { onServerHintClick(it) }
        bind.openServerDialogTable.setOnClickListener { onOpenAppClick(it) }

        DialogHelper.showBottomDialog(this, bind.root)
    }

    
    private fun loadOpenServerPage(tempPresenter: OpenServerPresenter, page: Int, pageSize: Int, callback: com.chad.library.adapter.base.ListCallback<*>) {
        tempPresenter.requestOpenServerList(page, pageSize, callback)
    }

    /**
     * Toggles the reminder check for the tapped entry. Only taps on the time, content or button
     * views count, and the report is sent before the login check.
     */
    private fun onOpenServerItemClick(tempPresenter: OpenServerPresenter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.N()[position] as GameOpenServerContentData
        when (view.id) {
            R.id.tv_v5_game_open_server_time, R.id.tv_v5_game_open_server_content, R.id.tv_v5_game_open_server_button -> {

                // open server hint 打点
                val eventBuilder = ReportManager.getInstance().newBuilder()
                    .add("appName", softData?.base?.appName)
                    .add("pkgName", softData?.base?.pkgName)
                eventBuilder.send(1825)

                // 勾选
                if (!UserInfoManager.getUserInfo().isLoggedIn) {
                    DialogHelper.dismiss()
                    UserCenterEngine.getInstance().login(ContextHolder.getContext(), null)
                    return
                }
                // The shared OpenServerCheckManager decides the direction, so the same entry
                // toggles between check and cancel, each with its own report.
                if (OpenServerCheckManager.getInstance().isChecked(item.id)) {
                    tempPresenter.cancelCheck(item)
                    ReportManager.getInstance().newBuilder().send(1014)
                } else {
                    tempPresenter.check(item)
                    ReportManager.getInstance().newBuilder().send(1013)
                }
            }
        }
    }

    /**
     * Table button: opens the notification page with argument 1, reports, then closes the dialog.
     */
    private fun onOpenAppClick(view: View) {
        ViewJumpManager.openGameNotification(1)
        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", softData?.base?.appName)
            .add("pkgName", softData?.base?.pkgName)
        eventBuilder.send(1822)
        DialogHelper.dismiss()
    }

    /**
     * Settings button: opens the notification page with argument 0; this order closes the dialog
     * before reporting.
     */
    private fun onServerHintClick(view: View) {
        ViewJumpManager.openGameNotification(0)
        DialogHelper.dismiss()
        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", softData?.base?.appName)
            .add("pkgName", softData?.base?.pkgName)
        eventBuilder.send(1824)
    }

    /**
     * Shown only for users with a WeChat nickname; does the same as the table button.
     */
    private fun onOpenGameClick(view: View) {
        ViewJumpManager.openGameNotification(1)
        DialogHelper.dismiss()

        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", softData?.base?.appName)
            .add("pkgName", softData?.base?.pkgName)
        eventBuilder.send(1822)
    }

    /**
     * Shown for users without a WeChat nickname; opens the default web view to bind.
     */
    private fun onServerTipClick(view: View) {
        ViewJumpManager.openWebViewDefault()
        DialogHelper.dismiss()

        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("appName", softData?.base?.appName)
            .add("pkgName", softData?.base?.pkgName)
        eventBuilder.send(1823)
    }

    /**
     * 开服表提醒我对话框通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowOpenServerRemindMeEvent(event: ShowOpenServerRemindMeEvent?) {
        // Events are matched to the loaded game; before softData exists the id comparison against
        // null fails, so nothing is shown.
        if (event == null) return
        if (event.gameId != softData?.id) return
        showOpenServerRemindMeView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowSpecialOpenServerEvent(event: ShowSpecialOpenServerEvent?) {
        // Shows the special open-server dialog with the text carried by the event, for this game
        // only.
        if (event == null) return
        if (event.gameId != softData?.id) return
        showSpecialOpenServerView(event.content)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onCloseBottomDialogEvent(event: CloseBottomDialogEvent?) {
        // Closes whichever dialog DialogHelper is showing and drops the remind-me presenter, so
        // the next remind-me request starts fresh.
        if (event == null) return
        DialogHelper.dismiss()
        remindMePresenter?.detachView()
        this.remindMePresenter = null
    }

    /* - 游戏详情相关刷新数据 - */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshGameData(event: OpenMonthCardEvent?) {
        // Refreshes after a month-card result event.
        event ?: return
        // Waits 500ms on the main thread first; the finally block makes sure the refresh still
        // runs if the wait is interrupted.
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            Logger.e("BaseGameDetailActivity", "onRefreshGameData OpenMonthCardEvent")
            presenter.refreshGameDetail()
        }
    }

    /**
     * Shows the large float ad at most once per game (flag saved in SpUtil) and once per activity.
     * It returns true only when it shows the ad, and every path that returns false also hides the
     * ad views.
     */
    fun tryShowAdBanner(sourceName: String): Boolean {
        val adInfo = adInfo ?: return false.also { setAdViewVisibility(View.GONE) }
        if (adInfo.picUrl.isNullOrEmpty()) return false.also { setAdViewVisibility(View.GONE) }

        if(adShown) return false.also { setAdViewVisibility(View.GONE) }

        // 每个游戏的浮层广告只展示一次
        val key = "KEY_OF_GAME_DETAIL_AD"
        // The game id string is the key inside the KEY_OF_GAME_DETAIL_AD group; with softData
        // still null, the key is the string null.
        if (SpUtil.getBoolean(softData?.id.toString(), false, key)) return false.also { setAdViewVisibility(View.GONE) }

        // Flags are set before the bitmap loads, so a failed image load still counts as the one
        // showing.
        adShown = true
        setAdViewVisibility(View.VISIBLE)
        SpUtil.putBoolean(softData?.id.toString(), true, key)
        ImageLoader.getInstance().loadBitmap(adInfo.picUrl) { bitmap ->
            showFloatPointAd(sourceName, bitmap)
        }
        // The close handler keeps the same source label, so the show, click and close reports can
        // be matched.
        binding.gameDetailFloatPointAdClose.setOnClickListener { onFloatPointAdClose(sourceName) }

        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("sourceName", sourceName)
        reportEvent(eventBuilder, 1052)
        return true
    }

    /**
     * Common report fields: app name, the intent's game id, and a game type label, with type 106
     * reported as H5游戏 and every other type as 常规游戏. The action id is sent last.
     */
    fun reportEvent(builder: ReportManager.Builder, actionId: Int) {
        builder.add("appName", appName)
        builder.add("gameID", gameId.toString())
        if (softData?.base?.type == 106) {
            builder.add("gameType", "H5游戏")
        } else {
            builder.add("gameType", "常规游戏")
        }
        builder.send(actionId)
    }

    /**
     * Empty hook called when the back-to-top animation starts, with 2 for show and 1 for hide.
     */
    fun onBackToTopAnimationStart(state: Int) {

    }

    // 点击返回顶部
    private fun onBackToTopClick(view: View) {
        binding.gameDetailScrollView.scrollTo(0, 0)
    }

    /**
     * Clicking the floating button jumps the outer scroll view to the top without animation.
     */
    fun initBackToTopButton() {
        binding.ivGameDetailFloatingBackToTop.setOnClickListener {
            onBackToTopClick(it)
        }
    }

    /**
     * Sizes the ad image to the bitmap's aspect ratio within the screen minus a 30dp margin on
     * each side; a null bitmap leaves the ad views as they are.
     */
    private fun showFloatPointAd(sourceName: String, bitmap: Bitmap?) {
        if (bitmap == null) return
        // 按图片比例缩放，并限制在屏幕四周各留 30dp 的范围内
        val ratio = bitmap.height.toFloat() / bitmap.width
        var width = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2pxFloat(this, 30f) * 2).toInt()
        var height = (ScreenUtil.getScreenHeight() - ScreenUtil.dp2pxFloat(this, 30f) * 2).toInt()
        // Fits the width first and falls back to the height. For example, with 900px by 1740px
        // available, a 600x400 bitmap (ratio 0.667) gives 900x600, while a ratio of 3 gives a
        // height of 2700, which is too tall, so the size becomes 580x1740.
        val scaledHeight = (width * ratio).toInt()
        if (height >= scaledHeight) {
            height = scaledHeight
        } else {
            width = (height / ratio).toInt()
        }
        val layoutParams = binding.gameDetailFloatPointAdImage.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        binding.gameDetailFloatPointAdImage.scaleType = ImageView.ScaleType.FIT_XY
        binding.gameDetailFloatPointAdImage.setImageBitmap(bitmap)
        binding.gameDetailFloatPointAdImage.setOnClickListener { onFloatPointAdClick(sourceName) }
    }

    /**
     * Handles the click with the stored adInfo, hides the ad, and reports with the source label.
     */
    private fun onFloatPointAdClick(sourceName: String) {
        BannerHandler.handleBannerClick(this, adInfo)
        setAdViewVisibility(View.GONE)

        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("sourceName", sourceName)
        reportEvent(eventBuilder, 1053)
    }

    /**
     * Reports the close. With the float banner hidden, the ad hides at once; otherwise the
     * background fades out and the ad layout shrinks toward the banner before both hide.
     */
    private fun onFloatPointAdClose(sourceName: String) {
        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("sourceName", sourceName)
        reportEvent(eventBuilder, 1054)

        if (binding.gameDetailFloatPointBanner.visibility == View.GONE) {
            setAdViewVisibility(View.GONE)
            return
        }

        val offsetStart = AlphaAnimation(1f, 0f).apply {
            duration = 250
        }

        // 广告缩小并移动到浮点位置
        val xEnd = binding.gameDetailFloatPointAdLayout.left.toFloat()
        // The end points are absolute offsets: the animation starts at the ad layout's left/top
        // and ends at the banner's center.
        val xFrom = binding.gameDetailFloatPointBanner.left.toFloat() + binding.gameDetailFloatPointBanner.width * 0.5f
        val yEnd = binding.gameDetailFloatPointAdLayout.top.toFloat()
        val yFrom = binding.gameDetailFloatPointBanner.top.toFloat() +  binding.gameDetailFloatPointBanner.height * 0.5f

        val offsetEnd = TranslateAnimation(
            Animation.ABSOLUTE, xEnd,
            Animation.ABSOLUTE, xFrom,
            Animation.ABSOLUTE, yEnd,
            Animation.ABSOLUTE, yFrom
        ).apply {
            duration = 250
        }

        // Shrinks to 1% and not 0, so the view keeps a size during the move.
        val scaleEnd = ScaleAnimation(1f, 0.01f,1f, 0.01f).apply {
            duration = 250
        }

        // The set's own listener hides the ad views when the 250ms shrink-and-move ends; the
        // background fade has no listener and relies on that same hide.
        val bottom = AnimationSet(false).apply {
            addAnimation(scaleEnd)
            addAnimation(offsetEnd)
            duration = 250
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {

                }
                override fun onAnimationStart(p0: Animation?) {

                }
                override fun onAnimationEnd(p0: Animation?) {
                    setAdViewVisibility(View.GONE)
                }
            })
        }
        // Both animations start together with the same 250ms duration.
        binding.gameDetailFloatPointAdBg.startAnimation(offsetStart)
        binding.gameDetailFloatPointAdLayout.startAnimation(bottom)
    }

    /**
     * Opens the activity detail page when gameDetail has a detail URL, and reports the click
     * either way.
     */
    private fun onVoucherBannerClick(sourceName: String, view: View) {
        val detailUrl = gameDetail?.activityInfo?.detailUrl

        if (!TextUtils.isEmpty(detailUrl)) {
            val detailUrl2 = gameDetail?.activityInfo?.detailUrl
            ViewJumpManager.openWebView(this, "", detailUrl2)
        }

        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("source", sourceName)
        reportEvent(eventBuilder, 1051)
    }

    /**
     * The ad layout and its background are always shown and hidden together.
     */
    fun setAdViewVisibility(visibility: Int) {
        binding.gameDetailFloatPointAdLayout.visibility = visibility
        binding.gameDetailFloatPointAdBg.visibility = visibility
    }

    /**
     * Click on the configured banner ad, handled by BannerHandler, then reported with the source
     * label.
     */
    private fun onOtherBannerClick(bannerAd: GameAdConfig, sourceName: String, view: View) {
        BannerHandler.handleBannerClick(this, bannerAd)

        val eventBuilder = ReportManager.getInstance().newBuilder()
            .add("source", sourceName)
        reportEvent(eventBuilder, 1051)
    }

    /**
     * With a bottom banner, the list's top padding is 10dp and the banner area is shown before its
     * image loads; without one, the banner is hidden and the padding is 15dp.
     */
    fun updateBannerPadding() {
        if (gameDetail != null && gameDetail!!.hasBottomBanner()) {
            binding.gameDetailCommunityList.setPadding(binding.gameDetailCommunityList.paddingLeft, ScreenUtil.dp2px(binding.gameDetailCommunityList.context, 10f), binding.gameDetailCommunityList.paddingRight, binding.gameDetailCommunityList.paddingBottom)
            binding.gameDetailBottomBanner.visibility = View.VISIBLE
            ImageLoader.getInstance().loadBitmap(gameDetail!!.bottomBanner!!.picUrl) { bitmap: Bitmap? ->
                showBottomBanner(bitmap)
            }
        } else {
            binding.gameDetailBottomBanner.visibility = View.GONE
            binding.gameDetailCommunityList.setPadding(binding.gameDetailCommunityList.paddingLeft, ScreenUtil.dp2px(binding.gameDetailCommunityList.context, 15f), binding.gameDetailCommunityList.paddingRight, binding.gameDetailCommunityList.paddingBottom)
        }
    }

    /**
     * A failed load hides the whole banner area that updateBannerPadding had made visible.
     */
    private fun showBottomBanner(bitmap: Bitmap?) {
        if (bitmap == null) {
            binding.gameDetailBottomBanner.visibility = View.GONE
            return
        }
        // Full width minus 15dp a side, with the height from the aspect ratio: at 3x density on a
        // 1080px screen the width is 990px, and a 750x150 bitmap gives a height of 198px.
        val f = bitmap.height.toFloat() / bitmap.width
        val width = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2pxFloat(binding.gameDetailBottomBannerImage.context, 15f) * 2).toInt()

        val layoutParams = binding.gameDetailBottomBannerImage.layoutParams
        layoutParams.width = width
        layoutParams.height = ((width * f).toInt())

        binding.gameDetailBottomBannerImage.scaleType = ImageView.ScaleType.FIT_XY
        binding.gameDetailBottomBannerImage.setImageBitmap(bitmap)
        binding.gameDetailBottomBannerImage.setOnClickListener { onDownloadClick(it) }
    }

    /**
     * Does nothing if the button is already visible. Any running animation is cancelled, the
     * button becomes clickable and visible at once, and it scales and fades in over 200ms.
     */
    fun showBackToTop(view: ImageView) {
        if (view.visibility == View.VISIBLE) return
        view.animate().cancel()
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200)
            .setInterpolator(interpolator).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    onBackToTopAnimationStart(2)
                }
            })
        view.isClickable = true
        view.visibility = View.VISIBLE
    }

    /**
     * Mirror of showBackToTop: the button stops being clickable and is set to GONE right away
     * while the 200ms shrink animation is started.
     */
    fun hideBackToTop(view: ImageView) {
        if (view.visibility == View.GONE) return
        view.animate().cancel()
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(200)
            .setInterpolator(interpolator).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    onBackToTopAnimationStart(1)
                }
            })
        view.isClickable = false
        view.visibility = View.GONE
    }

    /**
     * Gives the views hosted by this activity access to it as an Activity.
     */
    override fun getActivity(): Activity {
        return this
    }
}
