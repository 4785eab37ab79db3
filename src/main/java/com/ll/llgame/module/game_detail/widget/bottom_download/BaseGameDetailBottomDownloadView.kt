/*
 * Renders the bottom action bar of a game detail screen and drives a purchase/voucher bottom sheet
 * for games reached through an ad deeplink. The host passes the game through setSoftData, which
 * picks one visible control by the game's base type. Outside debug and preview modes, setSoftData
 * then asks shouldShowPurchaseDialog, shouldShowLiuLiuGuide and shouldShowXxGuide, in that order,
 * whether to show the sheet, open the H5 game, or only record the guide as seen. setSoftDataEx
 * stores the extended detail and rebinds the progress bar with both objects, so setSoftData should
 * run first. State shared across launches lives in SpUtil: the guide-shown flag that every guide
 * path reads or sets, and the last deeplink package name and game id copied from AdConfig.
 */
package com.ll.llgame.module.game_detail.widget.bottom_download

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.veltevio.share.model.ShareParams
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ll.llgame.databinding.GameDetailDialogAddCommentBinding
import com.ll.llgame.databinding.GameDetailPurchaseAmountBinding
import com.ll.llgame.databinding.ViewGameDetailBottomBinding
import com.ll.llgame.module.qq_mini_game.QQMiniGameManager
import com.ll.llgame.utils.download.DownloadData
import com.ll.llgame.view.widget.download.DownloadProgressBar
import com.shengxin.sxgame.R
import proto.data.GameDetail
import proto.data.BoardInfo
import proto.data.SoftDataProto as GameInfo
import proto.PlatformType
import lib.base.image.option.ImageOptions
import app.view.dialog.DialogHelper
import app.lib.share.ShareManager as ShareChannelUtil
import shared.platform.statistics.report.ReportManager
import app.channel.AdConfig
import app.init.ActivityTracker
import app.init.AppFlags
import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.usercenter.callback.UserCenterEngine
import app.game.core.toufang.ToufangManager
import app.game.core.font.FontManager
import com.ll.llgame.module.common.event.ShowToufangActivityEvent
import shared.app.main.module.detail.helper.GameImageLoader
import com.ll.llgame.module.game_detail.base.IGameDetailHeaderView as GameDetailBottomView
import com.ll.llgame.module.game_detail.base.IGameDetailHost as GameDetailHost
import com.ll.llgame.module.game_detail.base.OnShowAdCallback as ShowAdCallback
import app.util.DateFormatter
import app.util.BannerHandler
import app.util.download.DownloadHelper
import app.game.core.util.download.policy.ApkDownloadPolicy
import app.game.core.util.download.policy.DefaultDownloadPolicy
import app.view.share.ShareDialogFactory as ShareDialogManager
import app.base.util.DensityUtils
import app.util.ToastUtils
import common.utils.tools.storage.SpUtil
import app.util.log.Logger
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses must supply the download confirmation text. Click handlers read the game data only
 * when a click happens, and most of them force-unwrap it, so they assume setSoftData, and for
 * several of them setSoftDataEx, has already run.
 */
abstract class BaseGameDetailBottomDownloadView(context: Context) : LinearLayout(context),
    GameDetailBottomView, DownloadProgressBar.DownloadConfirmContent {

    companion object {
        /**
         * The "playing" line in the purchase sheet shows one of these values, picked at random
         * each time the sheet is bound; the index range 0..2 covers all three entries.
         */
        private val scoreOptions = listOf("4", "4.5", "5")
        /**
         * This listener is held in the companion object, so every instance shares it and it
         * outlives any single view. It is called after an automatic download starts, and when the
         * voucher button triggers a download for a logged-out user.
         */
        private var purchaseAmountFloatAdListener: PurchaseAmountFloatAdListener? = null

        fun setPurchaseAmountFloatAdListener(purchaseAmountFloatAd: PurchaseAmountFloatAdListener) {
            purchaseAmountFloatAdListener = purchaseAmountFloatAd
        }
    }

    private var gameInfo: GameInfo? = null
    /**
     * Every assignment rebinds the progress bar with whatever gameInfo holds at that moment, so a
     * null gameInfo here binds null base data.
     */
    private var gameDetail: GameDetail? = null
        set(value) {
            field = value
            binding.downloadProgressBarGameDetail.bindData(gameInfo, gameDetail, true)
        }

    var mBoardInfo: BoardInfo? = null

    private var host: GameDetailHost? = null
    private var bottomDialog: BottomSheetDialog? = null

    var mShowAdCallback: ShowAdCallback? = null

    /**
     * attachToRoot is true, so the inflated layout becomes this LinearLayout's children at
     * construction.
     */
    val binding = ViewGameDetailBottomBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Listeners are wired before any data exists; each one reads softData or softDataEx only
        // when it is clicked.
        binding.downloadProgressBarGameDetail.setButtonTextSize(16)

        initClickListeners()
    }

    val softData: GameInfo?
        get() = gameInfo

    val softDataEx: GameDetail?
        get() = gameDetail

    private fun initClickListeners() {
        // Three outcomes: a logged-out user is sent to login; a game without comment rights or
        // with an empty package URL opens the purchase page instead; otherwise the comment popup
        // is shown.
        binding.btnAddComment.setOnClickListener {
            if (!UserInfoManager.getUserInfo().isLoggedIn) {
                UserCenterEngine.getLazyInstance().login(context, null)
                return@setOnClickListener
            }

            val info = softData
            if (null == info || !info.canAddComment || !info.base.canComment ||
                TextUtils.isEmpty(
                    info.base.packageFile.url
                )
            ) {
                openPurchaseWeb()
                return@setOnClickListener
            }

            val dialogBinding = GameDetailDialogAddCommentBinding.inflate(
                LayoutInflater.from(context)
            )

            // softDataEx is force-unwrapped, so this click requires setSoftDataEx to have been
            // called with a non-null value. A newbie status of 0 hides the welfare row.
            if (softDataEx!!.activityInfo.newbieInfo.status == 0) {
                dialogBinding.llNewbieWelfare.visibility = View.GONE
            }

            dialogBinding.llWriteNotStrategy.setOnClickListener {
                openPurchaseWeb()
            }

            dialogBinding.tvNewbieWelfare.setOnClickListener {
                openNewbieWeb()
            }

            dialogBinding.tvVoucher.setOnClickListener {
                openVoucherWeb()
            }

            // This button only closes the popup and opens no page.
            dialogBinding.tvPurchase.setOnClickListener {
                DialogHelper.dismissAll()
            }

            DialogHelper.showPopup(context, dialogBinding.root)

            // The report is sent after the popup is shown, with the same app and package names
            // read again from softData.
            ReportManager.getInstance().newEvent()
                .addParam("appName", softData!!.base.appName)
                .addParam("pkgName", softData!!.base.pkgName)
                .report(1802)
        }

        // The launch uses the mini-game appid and the base appId. The cast requires the view's
        // context to be an Activity.
        binding.mDeeplinkDownloadView.setOnClickListener {
            QQMiniGameManager.getInstance().openGame(
                context as Activity,
                softData!!.qqMiniGameInfo.appid, softData!!.base.appId,
                "游戏详情页"
            )
        }

        binding.mBrowserGameView.setOnClickListener {
            ViewJumpManager.openH5Game(
                it.context,
                softData!!.base.appId.toString(),
                "",
                softData!!.base.packageFile.url,
                softData!!.base.appName,
                "游戏详情页",
                false
            )
        }

        // Maps progress-bar state codes to report event ids. 2001 and 2002 send the game id, and
        // 2005 and 2006 choose a type label by whether the extended detail carries downloadInfo.
        // Other states are not reported.
        binding.downloadProgressBarGameDetail.setMDownloadClickCallback(object :
            DownloadProgressBar.OnStateClickListener {
            override fun onStateChanged(state: Int) {
                when (state) {
                    2001 -> {
                        ReportManager.getInstance().newEvent()
                            .addParam("appName", softData!!.base.appName)
                            .addParam("pkgName", softData!!.base.pkgName)
                            .addParam("gameID", "${softData!!.id}")
                            .report(1718)
                    }
                    2002 -> {
                        ReportManager.getInstance().newEvent()
                            .addParam("appName", softData!!.base.appName)
                            .addParam("pkgName", softData!!.base.pkgName)
                            .addParam("gameID", "${softData!!.id}")
                            .report(1717)
                    }
                    2005 -> {
                        val gameDetail = softDataEx

                        // A missing detail and a detail without downloadInfo both take the first
                        // label. Only a detail that has downloadInfo takes the second label.
                        if (gameDetail == null || gameDetail.downloadInfo == null) {
                            ReportManager.getInstance().newEvent()
                                .addParam("appName", softData!!.base.appName)
                                .addParam("type", "普通预约")
                                .report(1756)
                        } else {
                            val reportEvent = ReportManager.getInstance().newEvent()
                            reportEvent.addParam("appName", softData!!.base.appName)
                                .addParam("type", "删档内测")
                            reportEvent.report(1756)
                        }
                    }
                    2006 -> {
                        val gameDetail = softDataEx

                        if (gameDetail == null || gameDetail.downloadInfo == null) {
                            ReportManager.getInstance().newEvent()
                                .addParam("appName", softData!!.base.appName)
                                .addParam("type", "普通预约")
                                .report(1834)
                        } else {
                            val reportEvent = ReportManager.getInstance().newEvent()
                            reportEvent.addParam("appName", softData!!.base.appName)
                                .addParam("type", "删档内测")
                            reportEvent.report(1834)
                        }
                    }
                }
            }
        })
        binding.imgBtnShare.setOnClickListener { share() }
    }

    /**
     * Each run rotates the target between -3 and 3 degrees about its centre for 100 ms per pass.
     * With REVERSE and repeatCount 3 there are four passes, about 400 ms in total. The first run
     * starts 1 s after this call.
     */
    fun startShake(target: View) {
        val rotateAnimation = RotateAnimation(
            -3f, 3f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 100L
        rotateAnimation.repeatMode = Animation.REVERSE
        rotateAnimation.repeatCount = 3

        // false lets each child keep its own interpolator. The set holds only the rotation, so it
        // exists mainly to carry the listener.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(rotateAnimation)

        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            // Shake again after a pause, looping while the view exists
            override fun onAnimationEnd(animation: Animation?) {
                // The restart is posted on this bar while the animation runs on target. The loop
                // keeps going as long as this view's message queue runs it, regardless of whether
                // the sheet is still showing.
                postDelayed({ startShake(target) }, 3000L)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        target.postDelayed(
            { target.startAnimation(animationSet) },
            1000L
        )
    }

    /**
     * Fills the purchase sheet from softData and ToufangManager and attaches the button actions.
     * The icon line force-unwraps softData, so the game must be set before this call.
     */
    fun bindPurchaseAmountDialog(
        binding: GameDetailPurchaseAmountBinding,
        dialog: BottomSheetDialog
    ) {
        binding.purchaseAmountAppIcon.setImage(
            softData!!.base.icon.url,
            ImageOptions.defaultOptions()
        )
        // A null game counts as a discount of 0. A discount of 0.3 lies strictly between 0 and 1,
        // so it shows the formatted discount tip and hides the no-discount view. Values of 0 or
        // 1.0 show the no-discount text and view instead.
        val discount = softData?.let {
            GameImageLoader.getDiscount(it)
        } ?: 0.0f
        if (discount > 0 && discount < 1.0) {
            binding.purchaseAmountDiscountTips.text =
                context.getString(
                    R.string.purchase_amount_discount,
                    GameImageLoader.formatDiscount(discount)
                )
            binding.purchaseAmountNoDiscountView.visibility = View.INVISIBLE
        } else {
            binding.purchaseAmountDiscountTips.text =
                context.getString(R.string.purchase_amount_no_discount)
            binding.purchaseAmountNoDiscountView.visibility = View.VISIBLE
        }
        // The field is cleared first, so a stale time never shows when the computed value below
        // turns out empty.
        binding.purchaseAmountOpenTime.text = ""

        binding.purchaseAmountAppName.text = softData?.base?.appName ?: ""
        binding.purchaseAmountPlaying.text =
            context.getString(
                R.string.purchase_amount_playing,
                scoreOptions[(0..2).random()]
            )

        // openTime is in seconds and is scaled by 1000 to milliseconds. For open type 1 and
        // openType 1, the time is a recent date-time; otherwise it is the dynamic-time string. For
        // other types, openType 1 gives a recent date-time and anything else gives month and day.
        // When isShowOpenTime is false the result is empty.
        val gameOpenTime =
            if ((softData?.isShowOpenTime)!!) {
                if (softData!!.softOpenInfo.type == 1) {
                    if (softData!!.softOpenInfo.openType == 1) {
                        DateFormatter.formatRecentDateTime(softData!!.softOpenInfo.openTime * 1000L)
                    } else {
                        resources.getString(R.string.dynamic_open_time)
                    }
                } else {
                    if (softData?.softOpenInfo!!.openType == 1) {
                        DateFormatter.formatRecentDateTime(softData?.softOpenInfo!!.openTime * 1000L)
                    } else {
                        DateFormatter.formatMonthDay(softData?.softOpenInfo!!.openTime * 1000L)
                    }
                }
            } else {
                ""
            }
        // An empty result hides both the label and the value. The dynamic string is shown as it
        // is, because it is already a full phrase; a real time is wrapped in the open-time format
        // string.
        if (TextUtils.isEmpty(gameOpenTime)) {
            binding.purchaseAmountOpenTimeTips.visibility = View.GONE
            binding.purchaseAmountOpenTime.visibility = View.GONE
        } else {
            binding.purchaseAmountOpenTime.text =
                if (gameOpenTime == resources.getString(R.string.dynamic_open_time)) {
                    gameOpenTime
                } else {
                    context.getString(R.string.purchase_amount_open_time, gameOpenTime)
                }
        }

        // The free button closes the sheet and marks the guide as shown, so the sheet is not
        // offered again. It then reports 1816 and shows a toast only when a voucher list exists
        // but the voucher is not available.
        binding.purchaseAmountFreeGameButton.setOnClickListener {
            dialog.dismiss()
            SpUtil.putBoolean("KEY_HAS_SHOW_GUIDE_DOWNLOAD_BY_APK_TAIL_PKG", true)

            ReportManager.getInstance().newEvent()
                .addParam("appName", softData!!.base.appName)
                .addParam("pkgName", softData!!.base.pkgName)
                .report(1816)

            val toufangManager = ToufangManager.instance
            if (null != toufangManager.voucherList && !toufangManager.isVoucherAvailable) {
                ToastUtils.show("新人福利已自动发放到账户，请下载并登录游戏后，在“我的代金券”内查看使用”")
            }
        }
        // The voucher button closes the sheet, then acts by game type. Type 104 launches through
        // the mini-game manager on the currently tracked activity, and 106 opens the H5 game. Any
        // other type may start the download and open the banner. After any branch the guide is
        // marked shown, 1815 is reported and the toast rule below applies.
        binding.purchaseAmountVoucherGameButton.setOnClickListener {
            dialog.dismiss()
            val isAppChannel = softData!!.base.type == 104
            if (isAppChannel) {
                QQMiniGameManager.getInstance().openGame(
                    ActivityTracker.getInstance().activity!!,
                    softData!!.qqMiniGameInfo.appid, softData!!.base.appId,
                    "买量弹窗"
                )
            } else {
                val isH5Game = softData!!.base.type == 106
                if (isH5Game) {
                    ViewJumpManager.openH5Game(
                        it.context,
                        softData!!.base.appId.toString(),
                        "",
                        softData!!.base.packageFile.url,
                        softData!!.base.appName,
                        "买量弹窗",
                        false
                    )
                } else {
                    // Only logged-out users get an automatic download here. The shared listener is
                    // notified first, and then a click on the progress bar is simulated at the
                    // default speed.
                    if (!AppFlags.isLoggedIn()) {
                        purchaseAmountFloatAdListener?.onShow(softData)

                        // When a voucher list exists, the mobile-network confirmation dialog is
                        // skipped for this click.
                        if (null != ToufangManager.instance.voucherList) {
                            this.binding.downloadProgressBarGameDetail.setNeedMobileCheckDialog(false)
                        }
                        this.binding.downloadProgressBarGameDetail.setDefaultSpeed(true)
                        this.binding.downloadProgressBarGameDetail.onClick(this.binding.downloadProgressBarGameDetail)
                    }

                    val toufangManager = ToufangManager.instance
                    // This check is independent of login, so a logged-in user with toufang enabled
                    // and a voucher available gets the banner without a download.
                    if (toufangManager.isToufangEnabled && toufangManager.isVoucherAvailable) {
                        BannerHandler.handleBannerClick(
                            context,
                            toufangManager.bannerInfo
                        )
                    }
                }
            }
            SpUtil.putBoolean("KEY_HAS_SHOW_GUIDE_DOWNLOAD_BY_APK_TAIL_PKG", true)

            ReportManager.getInstance().newEvent()
                .addParam("appName", softData!!.base.appName)
                .addParam("pkgName", softData!!.base.pkgName)
                .report(1815)

            val toufangManager = ToufangManager.instance
            if (null != toufangManager.voucherList && !toufangManager.isVoucherAvailable) {
                ToastUtils.show("领取成功！用券需登录游戏，已为您预下载，请登录游戏后在”我的代金券”内查看使用")
            }
        }

        // A null voucher list leaves both containers and the button text as the layout defines
        // them. An empty list returns from the whole method, so the button text is also left
        // unchanged. One entry fills only the free container. Two or more entries fill both
        // containers from indexes 0 and 1, and later entries are ignored.
        val toufangManager = ToufangManager.instance
        toufangManager.voucherList?.let {
            if (it.isEmpty()) {
                return
            }

            if (it.size == 1) {
                binding.purchaseAmountFreeGameContainer.visibility = View.VISIBLE

                binding.purchaseAmountFreeGamePrice.apply {
                    typeface = FontManager.getInstance().getTypeface()
                    setRMBSymbolSize(
                        DensityUtils.dp2px(context, 12f)
                    )
                    // The ¥ sign is prefixed to the raw price value, and its size is set
                    // separately to 12 dp.
                    text = "\u00A5" + it[0].price
                }
                binding.purchaseAmountFreeGameText.text = it[0].title
                binding.purchaseAmountFreeGameText2.text = it[0].subtitle
                // The tag row becomes visible only for a non-null, non-empty tag; otherwise it
                // keeps its layout visibility.
                it[0].voucherTag?.let { toast ->
                    if (toast.isNotEmpty()) {
                        binding.purchaseAmountFreeGameToast.visibility = View.VISIBLE
                        binding.purchaseAmountFreeGameToast.text = it[0].voucherTag
                    }
                }
            } else {
                binding.purchaseAmountFreeGameContainer.visibility = View.VISIBLE

                binding.purchaseAmountFreeGamePrice.apply {
                    typeface = FontManager.getInstance().getTypeface()
                    setRMBSymbolSize(
                        DensityUtils.dp2px(context, 12f)
                    )
                    text = "\u00A5" + it[0].price
                }
                binding.purchaseAmountFreeGameText.text = it[0].title
                binding.purchaseAmountFreeGameText2.text = it[0].subtitle
                it[0].voucherTag?.let { toast ->
                    if (toast.isNotEmpty()) {
                        binding.purchaseAmountFreeGameToast.visibility = View.VISIBLE
                        binding.purchaseAmountFreeGameToast.text = it[0].voucherTag
                    }
                }

                binding.purchaseAmountVoucherGameContainer.visibility = View.VISIBLE

                binding.purchaseAmountVoucherGamePrice.apply {
                    typeface = FontManager.getInstance().getTypeface()
                    setRMBSymbolSize(
                        DensityUtils.dp2px(context, 12f)
                    )
                    text = "\u00A5" + it[1].price
                }
                binding.purchaseAmountVoucherGameText.text = it[1].title
                binding.purchaseAmountVoucherGameText2.text = it[1].subtitle
                it[1].voucherTag?.let { toast ->
                    if (toast.isNotEmpty()) {
                        binding.purchaseAmountVoucherGameToast.visibility = View.VISIBLE
                        binding.purchaseAmountVoucherGameToast.text = it[1].voucherTag
                    }
                }
            }
            // Reached only for a non-empty list, so the button keeps its layout text whenever
            // there are no vouchers.
            binding.purchaseAmountVoucherGameButton.text = toufangManager.buttonText
        }
    }

    /**
     * One-shot listener that sizes the sheet to its content on the first pre-draw pass, when the
     * root height is first measured.
     */
    protected class PeekHeightPreDrawListener(
        private val binding: GameDetailPurchaseAmountBinding,
        private val view: BaseGameDetailBottomDownloadView
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // The listener removes itself before doing any work, so later draws do not reset the
            // peek height.
            binding.root.viewTreeObserver.removeOnPreDrawListener(this)

            // A peek height equal to the content height opens the sheet fully in its collapsed
            // state. Together with the drag callback in showPurchaseDialog, this keeps the sheet
            // at that height.
            view.bottomDialog?.behavior?.peekHeight = binding.root.height
            // The cast requires the content's parent to be a FrameLayout. Only the height field of
            // that parent's params object is written.
            val parent = binding.root.parent as FrameLayout
            val layoutParams = parent.layoutParams
            layoutParams.height = binding.root.height
            // Returning true lets the current frame draw.
            return true
        }
    }

    abstract override fun getDownloadConfirmContent(): CharSequence

    override fun getView(): View {
        return this
    }

    /**
     * Applies only to the PI_XXAppStore product. The game must match the deeplink, either by
     * AdConfig.sessionTime equal to appId or, failing that, by AdConfig.userToken equal to the
     * package name. Example: sessionTime 5 and appId 7 fall through to the package check, and a
     * missing package name returns false. A match returns true only while the guide flag is unset.
     */
    fun shouldShowXxGuide(): Boolean {
        if (AdConfig.productType != PlatformType.PI_XXAppStore) {
            return false
        }

        val deeplinkId = AdConfig.sessionTime
        val gameInfo = softData?.base
        if (null == gameInfo || deeplinkId != gameInfo.appId) {
            val packageName = gameInfo?.pkgName
            if (TextUtils.isEmpty(packageName)) {
                return false
            }

            val deeplinkPkg = AdConfig.userToken
            if (deeplinkPkg != gameInfo?.pkgName) {
                return false
            }
        }

        return !SpUtil.getBoolean("KEY_HAS_SHOW_GUIDE_DOWNLOAD_BY_APK_TAIL_PKG", false)
    }

    /**
     * Uses the same deeplink match as shouldShowXxGuide, but for the PI_LiuLiu_APP product. It can
     * return true only for type 106 with a non-empty package URL and the guide flag unset; every
     * other case ends in false.
     */
    fun shouldShowLiuLiuGuide(): Boolean {
        if (AdConfig.productType != PlatformType.PI_LiuLiu_APP) {
            return false
        }

        val deeplinkId = AdConfig.sessionTime
        val gameInfo = softData?.base
        if (null == gameInfo || deeplinkId != gameInfo.appId) {
            val packageName = gameInfo?.pkgName
            if (TextUtils.isEmpty(packageName)) {
                return false
            }

            val deeplinkPkg = AdConfig.userToken
            if (deeplinkPkg != gameInfo?.pkgName) {
                return false
            }
        }

        if (softData?.base?.type == 106) {
            val h5Url = softData?.base?.packageFile?.url
            if (!TextUtils.isEmpty(h5Url)) {
                return !SpUtil.getBoolean(
                    "KEY_HAS_SHOW_GUIDE_DOWNLOAD_BY_APK_TAIL_PKG",
                    false
                )
            }
        }

        return false
    }

    /**
     * Applies only to PI_LiuLiu_APP and never to type 106. A package-name match decides early:
     * with the flag unset and a URL present it returns true, and with the flag set it returns
     * false. With the flag unset and an empty URL, it falls through to the id check.
     */
    fun shouldShowPurchaseDialog(): Boolean {
        if (AdConfig.productType != PlatformType.PI_LiuLiu_APP) {
            return false
        }

        if (softData?.base?.type == 106) {
            return false
        }

        val pkg = softData?.base?.pkgName
        if (!TextUtils.isEmpty(pkg)) {
            val deeplinkPkg = AdConfig.userToken
            if (deeplinkPkg == softData!!.base.pkgName) {
                if (!SpUtil.getBoolean(
                        "KEY_HAS_SHOW_GUIDE_DOWNLOAD_BY_APK_TAIL_PKG",
                        false
                    )
                ) {
                    if (softData!!.base.packageFile.url.isNotEmpty()) {
                        return true
                    }
                } else {
                    return false
                }
            }
        }

        // The id path needs sessionTime equal to appId and the flag unset. Type 104 then passes
        // without a package URL, while every other type needs a non-empty URL.
        val gameInfo = softData ?: return false
        val deeplinkId = AdConfig.sessionTime
        if (deeplinkId != gameInfo.base.appId) {
            return false
        }

        if (SpUtil.getBoolean("KEY_HAS_SHOW_GUIDE_DOWNLOAD_BY_APK_TAIL_PKG", false)) {
            return false
        }

        if (softData!!.base.type != 104) {
            if (softData!!.base.packageFile.url.isNotEmpty()) {
                return true
            }
        } else {
            return true
        }

        return false
    }

    /**
     * Builds a fresh sheet on every call; any earlier one is dismissed first, so the view holds at
     * most one.
     */
    fun showPurchaseDialog() {
        bottomDialog?.dismiss()
        bottomDialog = BottomSheetDialog(context, R.style.BottomDialog)
        val binding = GameDetailPurchaseAmountBinding.inflate(LayoutInflater.from(context))

        startShake(binding.purchaseAmountAnimationPic)

        bottomDialog?.setContentView(binding.root)
        bottomDialog?.behavior?.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // Any drag is answered by forcing the sheet back to collapsed, which, with the peek
            // height set to the content height, keeps the sheet in place.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomDialog?.behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        binding.root.viewTreeObserver.addOnPreDrawListener(
            PeekHeightPreDrawListener(binding, this)
        )

        // Not cancelable, so the sheet closes only through its buttons or when this view detaches.
        bottomDialog?.setCancelable(false)
        bottomDialog?.window?.setGravity(Gravity.BOTTOM)
        bottomDialog?.window?.setWindowAnimations(R.style.BottomDialog_Animation)
        // Binding runs after the dialog exists, because the button handlers capture it for
        // dismissal.
        bindPurchaseAmountDialog(binding, bottomDialog!!)

        // The sheet is shown only while this view is attached to a window and the dialog is not
        // already showing.
        if (bottomDialog?.isShowing == false && isAttachedToWindow) {
            bottomDialog?.show()
        }

        // The last deeplink package and game id are recorded whether or not the sheet was actually
        // shown.
        SpUtil.putString(
            "KEY_APK_TAIL_LAST_TIME_PKG_NAME",
            AdConfig.userToken
        )
        SpUtil.putLong(
            "KEY_APK_TAIL_LAST_TIME_GAME_ID",
            AdConfig.sessionTime
        )
    }

    /**
     * Example: 0.8 gives false and 1.0 gives true.
     */
    fun isFullPrice(price: Float): Boolean {
        return price >= 1
    }

    /**
     * Requires softData. The callback does not hold this view; it only posts an event.
     */
    fun requestToufangInfo() {
        val toufangManager = ToufangManager.instance
        toufangManager.requestToufang(softData!!.id, ToufangRequestCallback())
    }

    /**
     * Reported for every share result. The channel id is turned into a name by the share manager.
     */
    fun reportShareClick(platform: Int) {
        val platformName = ShareChannelUtil.getChannelName(platform)
        ReportManager.getInstance().newEvent()
            .addParam("page", "游戏")
            .addParam("sourceName", softData!!.base.appName)
            .addParam("channelName", platformName)
            .addParam("shareType", "文字链接")
            .report(1723)
    }

    /**
     * Sends the same fields as the click report, under a separate event id.
     */
    fun reportShareSuccess(platform: Int) {
        val platformName = ShareChannelUtil.getChannelName(platform)
        ReportManager.getInstance().newEvent()
            .addParam("page", "游戏")
            .addParam("sourceName", softData!!.base.appName)
            .addParam("channelName", platformName)
            .addParam("shareType", "文字链接")
            .report(1701)
    }

    /**
     * Reads all share fields from softData's shareInfo, so the game must be set. The values are
     * logged at error level before the dialog is built.
     */
    fun share() {
        val shareTitle = softData!!.shareInfo.title
        val shareUrl = softData!!.shareInfo.shareUrl
        val shareContent = softData!!.shareInfo.shareContent
        val shareIcon = softData!!.shareInfo.shareIcon

        Logger.error("BaseGameDetailBottomDownloadView", "shareTitle : $shareTitle")
        Logger.error("BaseGameDetailBottomDownloadView", "shareUrl : $shareUrl")
        Logger.error("BaseGameDetailBottomDownloadView", "shareContent : $shareContent")
        Logger.error("BaseGameDetailBottomDownloadView", "shareIcon : $shareIcon")

        // The result callback reports a click for every result, and a success only when resultCode
        // is 2.
        val shareParams =
            ShareParams.create(
                shareUrl, shareTitle, shareIcon,
                shareContent
            ) {
                reportShareClick(it.channel)
                if (it.resultCode == 2) {
                    reportShareSuccess(it.channel)
                }
            }
        // The dialog is created on the activity that ActivityTracker currently holds, not on this
        // view's context.
        ShareDialogManager.create(
            ActivityTracker.getInstance()
                .activity,
            shareParams
        ).show()
    }

    /**
     * The host is stored only; nothing in this class reads it back.
     */
    override fun setHost(host: GameDetailHost?) {
        this.host = host
    }

    /**
     * The progress-bar listener reads mShowAdCallback when the ad shows, so a later reassignment
     * of the field takes effect without rewiring.
     */
    override fun setShowAdCallback(showAdCallback: ShowAdCallback?) {
        this.mShowAdCallback = showAdCallback
        binding.downloadProgressBarGameDetail.setMShowAdCallback(object :
            DownloadProgressBar.OnShowAdListener {
            override fun onAdShow() {
                mShowAdCallback?.onShowAd()
            }
        })
    }

    /**
     * Exactly one control stays visible: type 104 shows the deeplink button, 106 the browser-game
     * button, and any other type the progress bar.
     */
    override fun setSoftData(softData: GameInfo) {
        this.gameInfo = softData

        when (softData.base.type) {
            104 -> {
                binding.mDeeplinkDownloadView.visibility = View.VISIBLE
                binding.downloadProgressBarGameDetail.visibility = View.GONE
                binding.mBrowserGameView.visibility = View.GONE
            }
            106 -> {
                binding.mDeeplinkDownloadView.visibility = View.GONE
                binding.downloadProgressBarGameDetail.visibility = View.GONE
                binding.mBrowserGameView.visibility = View.VISIBLE
            }
            else -> {
                binding.mDeeplinkDownloadView.visibility = View.GONE
                binding.downloadProgressBarGameDetail.visibility = View.VISIBLE
                binding.mBrowserGameView.visibility = View.GONE
            }
        }

        // In debug or preview mode the progress bar is hidden and none of the guide paths run.
        if (!AppFlags.isDebugMode && !AppFlags.isPreviewMode) {
            // The branches are tried in order, and only the first that matches runs, so the
            // purchase sheet takes priority over both guides.
            if (shouldShowPurchaseDialog()) {
                showPurchaseDialog()
                requestToufangInfo()

                // AD_AUTO_DOWNLOAD defaults to true and is cleared before any download starts, so
                // a logged-in user gets this automatic download at most once while that flag stays
                // stored. The ad package URL is preferred over the package file. With neither URL,
                // the flag is still cleared and the listener is not called.
                if (SpUtil.getBoolean("AD_AUTO_DOWNLOAD", true) && AppFlags.isLoggedIn()) {
                    SpUtil.putBoolean("AD_AUTO_DOWNLOAD", false)
                    if (!TextUtils.isEmpty(softData.base.adPackage.url)) {
                        DownloadHelper.startDownload(
                            DownloadData.Builder(ApkDownloadPolicy().applyTo(softData))
                                .build()
                        )
                        purchaseAmountFloatAdListener?.onShow(softData)
                    } else if (!TextUtils.isEmpty(softData.base.packageFile.url)) {
                        DownloadHelper.startDownload(
                            DownloadData.Builder(DefaultDownloadPolicy().applyTo(softData))
                                .build()
                        )
                        purchaseAmountFloatAdListener?.onShow(softData)
                    }
                }
            } else if (shouldShowLiuLiuGuide()) {
                // The flag is set before the H5 game opens, so coming back to this screen does not
                // open it again.
                SpUtil.putBoolean("KEY_HAS_SHOW_GUIDE_DOWNLOAD_BY_APK_TAIL_PKG", true)

                ViewJumpManager.openH5Game(
                    context,
                    softData.base.appId.toString(),
                    "",
                    softData.base.packageFile.url,
                    softData.base.appName,
                    "买量",
                    false
                )
                SpUtil.putString(
                    "KEY_APK_TAIL_LAST_TIME_PKG_NAME",
                    AdConfig.userToken
                )
                SpUtil.putLong(
                    "KEY_APK_TAIL_LAST_TIME_GAME_ID",
                    AdConfig.sessionTime
                )
            } else if (shouldShowXxGuide()) {
                // This product only records the guide as seen, together with the last deeplink
                // values; nothing is shown.
                SpUtil.putBoolean("KEY_HAS_SHOW_GUIDE_DOWNLOAD_BY_APK_TAIL_PKG", true)
                SpUtil.putString(
                    "KEY_APK_TAIL_LAST_TIME_PKG_NAME",
                    AdConfig.userToken
                )
                SpUtil.putLong(
                    "KEY_APK_TAIL_LAST_TIME_GAME_ID",
                    AdConfig.sessionTime
                )
            }
        } else {
            binding.downloadProgressBarGameDetail.visibility = View.GONE
        }

        // A progress bar left in state 2004 is reset whenever new data is set.
        if (binding.downloadProgressBarGameDetail.state == 2004) {
            binding.downloadProgressBarGameDetail.resetState()
        }

        // The share button is only ever hidden here, never shown again, so a later game that has a
        // coupon entry keeps it hidden.
        if (!softData.hasCouponEntry()) {
            binding.imgBtnShare.visibility = View.GONE
        }
    }

    override fun setSoftDataEx(softDataEx: GameDetail?) {
        // The setter rebinds the progress bar, so this must follow setSoftData to bind with the
        // current base data.
        gameDetail = softDataEx
    }

    /**
     * Always switches to the default speed. A click is simulated only when the bar is in neither
     * state 2 nor state 4.
     */
    override fun startDownload() {
        binding.downloadProgressBarGameDetail.setDefaultSpeed(true)
        if (binding.downloadProgressBarGameDetail.state != 2 &&
            binding.downloadProgressBarGameDetail.state != 4
        ) {
            binding.downloadProgressBarGameDetail.onClick(binding.downloadProgressBarGameDetail)
        }
    }

    override fun triggerDownload() {
        // Simulates a click regardless of the current state.
        binding.downloadProgressBarGameDetail.onClick(binding.downloadProgressBarGameDetail)
    }

    /**
     * Closes any open popup before opening the purchase URL. Requires gameDetail to be set.
     */
    fun openPurchaseWeb() {
        DialogHelper.dismissAll()

        ViewJumpManager.openWebView(
            context, "", gameDetail!!.activityInfo.purchaseUrl
        )

        ReportManager.getInstance().newEvent()
            .addParam("appName", softData!!.base.appName)
            .addParam("pkgName", softData!!.base.pkgName)
            .report(1857)
    }

    /**
     * Same flow as openPurchaseWeb, but with the voucher link and event 1858.
     */
    fun openVoucherWeb() {
        DialogHelper.dismissAll()

        ViewJumpManager.openWebView(
            context, "", gameDetail!!.activityInfo.voucherInfo.link
        )

        ReportManager.getInstance().newEvent()
            .addParam("appName", softData!!.base.appName)
            .addParam("pkgName", softData!!.base.pkgName)
            .report(1858)
    }

    /**
     * Same flow, with the newbie link and event 1859.
     */
    fun openNewbieWeb() {
        DialogHelper.dismissAll()

        ViewJumpManager.openWebView(
            context, "", gameDetail!!.activityInfo.newbieInfo.link
        )

        ReportManager.getInstance().newEvent()
            .addParam("appName", softData!!.base.appName)
            .addParam("pkgName", softData!!.base.pkgName)
            .report(1859)
    }

    /**
     * Full width, with height following the content.
     */
    override fun getViewLayoutParams(): ViewGroup.LayoutParams {
        return LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The sheet is not cancelable, so it is dismissed here to keep it from outliving the
        // detached bar.
        bottomDialog?.dismiss()
    }

    interface PurchaseAmountFloatAdListener {
        /**
         * Receives the game that triggered a download; the argument may be null when called from
         * the voucher button.
         */
        fun onShow(gameInfo: GameInfo?)
    }

    /**
     * Posts an event only when both the picture URL and the H5 URL are non-empty. A failure is
     * logged and nothing else happens.
     */
    class ToufangRequestCallback : ToufangManager.Callback {
        override fun onSuccess(adPicUrl: String, adH5Url: String) {
            if (adPicUrl.isNotEmpty() && adH5Url.isNotEmpty()) {
                EventBus.getDefault().post(
                    ShowToufangActivityEvent().also {
                        it.picUrl = adPicUrl
                        it.h5Url = adH5Url
                    }
                )
            }
        }

        override fun onFail() {
            Logger.error("BaseGameDetailBottomDownloadView", "toufang request fail.")
        }
    }
}
