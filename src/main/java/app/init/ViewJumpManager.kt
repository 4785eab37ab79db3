/*
 * Routes the app's navigation requests to screens. Each method builds an Intent carrying the
 * extras its target reads, picks launch flags and starts it; some instead open web pages, external
 * apps, dialogs or system settings. Many jumps are gated on login: they check UserInfoManager and,
 * when logged out, call UserCenterEngine login with a ResultCallback that repeats the same launch
 * only when errCode is 0. Launches made from AppContext add FLAG_ACTIVITY_NEW_TASK; methods taking
 * a Context usually add it only when that Context is not an Activity. Some methods also post
 * EventBus events or send ReportManager reports after launching.
 */
package app.init

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import app.auth.AuthHelper
import app.view.dialog.DialogHelper
import app.base.qq.QqHelper
import app.channel.AdConfig
import app.channel.UrlConfig
import app.chat.login.LoginManager
import app.dialog.DialogBuilder
import app.dialog.LoadingDialogs
import app.event.OpenPostEvent
import app.event.RefreshHomeEvent
import app.event.ShowMyTabEvent
import app.game.status.GameStatusHelper
import app.main.tab.MainTab
import app.myreport.ReportData
import app.pay.PayManager
import app.process.ProcessHelper
import app.proto.AccountGameUin
import app.proto.BuyItem
import app.proto.CreateSaleItem
import proto.data.SoftDataProto as GameInfo
import app.proto.GameUin
import proto.PlatformType
import app.proto.SaleItem
import shared.platform.statistics.report.ReportManager
import app.stat.events.ReportEvents
import app.usercenter.callback.RealNameCallback
import app.usercenter.callback.ResultCallback
import app.usercenter.callback.UserCenterEngine
import common.util.AppContext
import app.util.ToastUtils
import app.util.UrlUtils
import app.util.log.Logger
import com.galrirex.module.contact.view.ContactActivity
import com.veltevio.basic_lib.view.activity.LargeViewActivity
import com.ll.llgame.module.account.view.activity.AccountLoginActivity
import com.ll.llgame.module.account.view.activity.AccountRegisterActivity
import com.ll.llgame.module.account.view.activity.AccountVerifyCodeActivity
import com.ll.llgame.module.account.view.activity.AuthActivity
import com.ll.llgame.module.account.view.activity.ForgetPasswordActivity
import com.ll.llgame.module.account.view.activity.MyInfoActivity
import com.ll.llgame.module.account.view.activity.PhoneVerifyCodeLoginActivity
import com.ll.llgame.module.account.view.activity.ResetPassWordActivity
import com.ll.llgame.module.bill.view.activity.BillActivity
import com.ll.llgame.module.chat.view.fragment.MyChatActivity
import com.ll.llgame.module.comment.CommentActivity
import com.ll.llgame.module.community.view.activity.CommunityMainPageActivity
import com.ll.llgame.module.community.view.activity.CommunityPlayedGameActivity
import com.ll.llgame.module.exchange.view.activity.AccountCommentActivity
import com.ll.llgame.module.exchange.view.activity.AccountCommitSuccessActivity
import com.ll.llgame.module.exchange.view.activity.AccountDetailPurchaseActivity
import com.ll.llgame.module.exchange.view.activity.AccountDetailSaleActivity
import com.ll.llgame.module.exchange.view.activity.AccountExchangeSearchMainActivity
import com.ll.llgame.module.exchange.view.activity.AccountExchangeVerifyCodeActivity
import com.ll.llgame.module.exchange.view.activity.AccountPurchaseListActivity
import com.ll.llgame.module.exchange.view.activity.AccountRecycleActivity
import com.ll.llgame.module.exchange.view.activity.AccountRecycleDetailActivity
import com.ll.llgame.module.exchange.view.activity.AccountSaleCreateActivity
import com.ll.llgame.module.exchange.view.activity.AccountSaleListActivity
import com.ll.llgame.module.exchange.view.activity.AccountSaleModifyActivity
import com.ll.llgame.module.exchange.view.activity.ExchangeIncomeActivity
import com.ll.llgame.module.exchange.view.activity.ExchangeRecordActivity
import com.ll.llgame.module.exchange.view.activity.OrderFormDetailActivity
import com.ll.llgame.module.exchange.view.activity.PayAccountActivity
import com.ll.llgame.module.exchange.view.activity.PayResultActivity
import com.ll.llgame.module.exchange.view.activity.RecycleRecordActivity
import com.ll.llgame.module.favorite.view.activity.MyFavoriteAccountActivity
import com.ll.llgame.module.game_detail.view.activity.GameAccountExchangeActivity
import com.ll.llgame.module.game_detail.view.activity.GameDetailActivity
import com.ll.llgame.module.gp_pay.ui.RechargeActivity
import com.ll.llgame.module.main.model.manager.AccountExchangeSortManager
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.module.message.view.activity.MyLikeMsgActivity
import com.ll.llgame.module.message.view.activity.MyMessageActivity
import com.ll.llgame.module.message.view.activity.MyQuestionAndAnswerActivity
import com.ll.llgame.module.message.view.activity.TextAndPictureActivity
import com.ll.llgame.module.my_income.view.activity.MyIncomeActivity
import com.ll.llgame.module.my_income.view.activity.WithdrawActivity
import com.ll.llgame.module.my_strategy.view.activity.MyStrategyActivity
import com.ll.llgame.module.open.view.activity.OpenGameNotificationActivity
import com.ll.llgame.module.pay.api.GPPayResult
import com.ll.llgame.module.pay.api.IGPPayObsv
import com.ll.llgame.module.pay.model.GPPayChannelBaseParam
import com.ll.llgame.module.pay.view.activity.PayWebViewActivity
import com.ll.llgame.module.recharge_welfare.view.RechargeWelfareActivity
import com.ll.llgame.module.report.view.activity.MyReportActivity
import com.ll.llgame.module.report.view.activity.MyReportDetailActivity
import com.ll.llgame.module.report.view.activity.ReportDiscountActivity
import com.ll.llgame.module.reservation.view.activity.MyReservationGameList
import com.ll.llgame.module.search.view.activity.SearchMainActivity
import com.ll.llgame.module.settings.view.activity.FeedbackActivity
import com.ll.llgame.module.settings.view.activity.SettingActivity
import com.ll.llgame.module.task.view.activity.TryPlayTaskActivity
import com.ll.llgame.module.voucher.model.VoucherData
import com.ll.llgame.module.voucher.view.activity.GameVoucherActivity
import com.ll.llgame.module.voucher.view.activity.MyVoucherActivity
import com.ll.llgame.module.voucher.view.activity.voucher_detail.VoucherSupportGameActivity
import com.ll.llgame.module.voucher.view.widget.VoucherDetailView
import com.ll.llgame.view.activity.DialogActivity
import com.ll.llgame.view.activity.DownloadMainActivity
import com.ll.llgame.view.activity.LLH5GameProductWebActivity
import com.ll.llgame.view.activity.SimpleWebViewActivity
import com.ll.majia.main.LLMaJiaActivity
import com.shengxin.sxgame.R
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * Stateless singleton with no fields of its own. Every decision is read at call time from other
 * singletons such as UserInfoManager, AdConfig, MainTab and ChannelInfo, so the same call can
 * route differently depending on login state or product type.
 */
object ViewJumpManager {
    fun openPlayedGame(uin: Long) {
        val activity = AppContext.getContext()
        val intent = Intent(activity, CommunityPlayedGameActivity::class.java)
        // The receiving screen must read exactly this key string, including its spelling, or it
        // gets the default value.
        intent.putExtra("INTNEN_UIN", uin)
        // flags is assigned, not added, so NEW_TASK is the only flag on this intent. It is set
        // because the launch comes from AppContext.getContext() rather than from a caller's
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    fun openResetPassword(activity: Activity) {
        // Starts from the caller's Activity with no flags, so the screen joins the caller's task
        // and back returns to it.
        activity.startActivity(Intent(activity, ResetPassWordActivity::class.java))
    }

    @JvmStatic
    fun openContactGroup(gameId: Long) {
        // First call only: it registers the account listeners and starts login2 unless a login is
        // already running. This keeps repeated calls from starting a second login before the
        // logged-in check below runs.
        if (!InitManager.isListenersRegistered) {
            InitManager.registerAccountListeners()
            if (!LoginManager.getInstance().isLoggingIn()) {
                LoginManager.getInstance().login2()
            }
        }
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            // Logged-out path: the contact screen opens from the callback only if login reports
            // errCode 0. Any other code leaves the user where they were, with nothing shown.
            UserCenterEngine.getLazyInstance().login(
                AppContext.getContext(),
                object : ResultCallback {
                    override fun onFinish(errCode: Int) {
                        if (errCode == 0) {
                            val intent = Intent()
                            intent.putExtra("GROUP_GAME_ID", gameId)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            ContactActivity.start(AppContext.getContext(), intent)
                        }
                    }
                })
        } else {
            // Builds the same intent as the callback branch above. Both copies must be changed
            // together so the screen gets the same extras either way.
            val intent = Intent()
            intent.putExtra("GROUP_GAME_ID", gameId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ContactActivity.start(AppContext.getContext(), intent)
        }
    }

    fun openTextAndPicture(title: String?, content: String?, imageUrl: String?) {
        val activity = AppContext.getContext()
        val intent = Intent(activity, TextAndPictureActivity::class.java)
        // Each of the three extras may be null. A null String is still put under its key, so the
        // receiver should expect null values rather than missing keys.
        intent.putExtra("INTENT_KEY_OF_TITLE", title)
        intent.putExtra("INTENT_KEY_OF_CONTENT", content)
        intent.putExtra("INTENT_KEY_OF_IMAGE_URL", imageUrl)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openAccountVerifyCode(context: Context?, phoneNumber: String) {
        // A null context falls back to the application context, which is why NEW_TASK is always
        // added below.
        val ctx = context ?: AppContext.getAppContext()
        val intent = Intent(ctx, AccountVerifyCodeActivity::class.java)
        intent.putExtra("phone_number", phoneNumber)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With CLEAR_TOP, if an AccountVerifyCodeActivity is already in the task, the activities
        // above it are removed instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ctx.startActivity(intent)
    }

    /**
     * Central login-gated launcher that most "my ..." screens go through. A null context returns
     * at once without opening anything. A non-null bundle is copied into the intent on both the
     * logged-in and the logged-out path.
     */
    fun openActivity(context: Context?, cls: Class<*>, bundle: Bundle? = null) {
        if (context == null) {
            return
        }

        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getLazyInstance().login(
                context,
                object : ResultCallback {
                    override fun onFinish(errCode: Int) {
                        // Logs every login result code, including failures, before deciding
                        // whether to launch.
                        Logger.debug("ViewJumpManager", "errCode===>$errCode")
                        if (errCode == 0) {
                            val intent = Intent(context, cls)
                            bundle?.run {
                                intent.putExtras(this)
                            }
                            // After login the given context starts the activity itself, so
                            // NEW_TASK is added only when that context is not an Activity.
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                        }
                    }
                }
            )
        } else {
            val intent = Intent(context, cls)
            bundle?.run {
                intent.putExtras(this)
            }
            // The logged-in path always adds NEW_TASK and starts from the application context. The
            // passed context is only used to name the target class here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.getAppContext().startActivity(intent)
        }
    }

    @JvmStatic
    fun openExchangeRecord(tab: Int) {
        // Goes through openActivity, so the record list is login-gated. tab is passed as-is under
        // TAB_POSITION.
        val bundle = Bundle()
        bundle.putInt("TAB_POSITION", tab)
        ViewJumpManager.openActivity(
            AppContext.getContext(),
            ExchangeRecordActivity::class.java,
            bundle
        )
    }

    /**
     * 游戏评论
     */
    @JvmStatic
    fun openComment(
        gameId: Long,
        boardId: Long,
        boardTitle: String?,
        gameName: String?,
        gameIcon: String?
    ) {
        val bundle = Bundle()
        bundle.putLong("INTENT_KEY_OF_GAME_ID", gameId)
        // Optional values are only put when meaningful, so the receiver sees an absent key rather
        // than 0 or an empty string. For example, boardId 0 and boardTitle "" give a bundle
        // holding only INTENT_KEY_OF_GAME_ID.
        if (boardId > 0L) {
            bundle.putLong("INTENT_KEY_OF_BOARD_ID", boardId)
        }
        if (!TextUtils.isEmpty(boardTitle)) {
            bundle.putString("INTENT_KEY_OF_BOARD_TITLE", boardTitle)
        }
        if (!TextUtils.isEmpty(gameName)) {
            bundle.putString("INTENT_KEY_OF_GAME_NAME", gameName)
        }
        if (!TextUtils.isEmpty(gameIcon)) {
            bundle.putString("INTENT_KEY_OF_GAME_ICON", gameIcon)
        }
        ViewJumpManager.openActivity(
            AppContext.getContext(),
            CommentActivity::class.java,
            bundle
        )
    }

    @JvmStatic
    fun openOrderFormDetail(orderNum: String?) {
        // Opens the order detail by order number only, with no login check. The overload below
        // adds the purchased item.
        val intent = Intent(AppContext.getContext(), OrderFormDetailActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("INTENT_KEY_ORDER_NUM", orderNum)
        AppContext.getContext().startActivity(intent)
    }

    @JvmStatic
    fun openOrderFormDetail(orderNum: String?, buyItem: BuyItem) {
        val intent = Intent(AppContext.getContext(), OrderFormDetailActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // BuyItem travels as the bytes from toByteArray. The detail screen has to parse it back
        // from INTENT_KEY_BUY_ITEM.
        intent.putExtra("INTENT_KEY_BUY_ITEM", buyItem.toByteArray())
        intent.putExtra("INTENT_KEY_ORDER_NUM", orderNum)
        AppContext.getContext().startActivity(intent)
    }

    /**
     * 打开QQ
     * @param type 1、2 已装QQ时调起QQ，未装时弹出提示；3 打开网页地址
     */
    @JvmStatic
    fun openQqChat(qqNum: String?, type: Int) {
        // A null or empty number is logged and ignored, so none of the branches below receive an
        // empty value.
        if (qqNum.isNullOrEmpty()) {
            Logger.warn("ViewJumpManager", "qqNum IS EMPTY")
            return
        }
        // Uses whatever Activity ActivityTracker currently holds rather than a caller's context.
        val activity = ActivityTracker.getInstance().activity
        // Types 1 and 2 behave differently depending on whether the package is installed: QqHelper
        // when it is, LoadingDialogs.openQq with the same type number when it is not. Type 3 opens
        // qqNum as a URL either way. Any other type matches no branch and does nothing; for
        // example, type 2 without the package calls LoadingDialogs.openQq(activity, qqNum, 2).
        if (InstalledAppCache.instance.hasPackage("com.tencent.mobileqq")) {
            when (type) {
                1 -> QqHelper.openQqGroup(activity, qqNum)
                2 -> QqHelper.openQqChat(activity, qqNum)
                3 -> UrlUtils.openUrl(activity, qqNum)
            }
        } else {
            when (type) {
                1 -> LoadingDialogs.openQq(activity, qqNum, 1)
                2 -> LoadingDialogs.openQq(activity, qqNum, 2)
                3 -> UrlUtils.openUrl(activity, qqNum)
            }
        }
    }

    @JvmStatic
    fun openUri(context: Context, uri: String) {
        // An empty uri does nothing. Anything starting with "http", which also covers "https",
        // goes to UrlUtils. Every other scheme is handed to the system as ACTION_VIEW, and
        // startActivity is not wrapped here, so some installed app must handle that scheme.
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("http")) {
                UrlUtils.openUrl(context, uri)
            } else {
                val u = Uri.parse(uri)
                context.startActivity(Intent(Intent.ACTION_VIEW, u))
            }
        }
    }

    @JvmStatic
    fun openMainTabAndPost(activity: Activity?, tab: Int) {
        // The main tab is always index 1; tab only travels inside the event.
        ViewJumpManager.openMainTabByIndex(activity, 1)
        // The event is posted right after startActivity returns, and a plain EventBus post reaches
        // only subscribers registered at that moment. autoPost is set to true on every call.
        EventBus.getDefault().post(OpenPostEvent().apply {
            tabIndex = tab
            autoPost = true
        })
    }

    @JvmStatic
    @JvmOverloads
    fun openFeedback(context: Context, gameNameStr: String? = null) {
        val intent = Intent(context, FeedbackActivity::class.java)
        // NEW_TASK is needed only when the caller is not an Activity. An Activity context keeps
        // the feedback screen in the caller's task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // An empty or null game name leaves the extra out entirely.
        if (!TextUtils.isEmpty(gameNameStr)) {
            intent.putExtra("INTENT_KEY_FEEDBACK_GAME_NAME", gameNameStr)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun openWebViewDefault() {
        // Login-gated web page with an empty title, using the default share settings of
        // openWebViewAfterLogin.
        openWebViewAfterLogin(
            AppContext.getContext(),
            "",
            UrlConfig.wxGuideUrl
        )
    }

    @JvmStatic
    fun openTryPlayTask(taskInfoId: Long, autoGetTask: Boolean) {
        val extras = Bundle()
        extras.putLong("INTENT_KEY_OF_TRY_PLAY_TASK_INFO_ID", taskInfoId)
        extras.putBoolean("INTENT_KEY_OF_TRY_PLAY_TASK_AUTO_GET_TASK", autoGetTask)
        // Only for product type PI_XXAppStore does the task screen go through openActivity and so
        // require login. Every other product starts it directly from the application context
        // without a login check.
        if (AdConfig.productType == PlatformType.PI_XXAppStore) {
            ViewJumpManager.openActivity(
                AppContext.getContext(),
                TryPlayTaskActivity::class.java,
                extras
            )
        } else {
            val context = AppContext.getAppContext()
            val intent = Intent(context, TryPlayTaskActivity::class.java)
            intent.putExtras(extras)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 打开网页
     */
    @JvmStatic
    @JvmOverloads
    fun openWebView(
        context: Context?, title: String?, url: String?,
        usePreTitle: Boolean = false,
        gamePkg: String? = "",
        needShowShare: Boolean = true,
        webViewType: Int = 1000,
        customShareUrl: String = ""
    ) {
        // usePreTitle, gamePkg, needShowShare, webViewType and customShareUrl all have defaults.
        // Callers such as openVoucherCenter and openGameVoucher override only webViewType and
        // needShowShare by name.
        val intent = Intent(context, SimpleWebViewActivity::class.java)
        intent.putExtra("webview_url", url)
        intent.putExtra("webview_title", title)
        intent.putExtra("webview_use_pre_title", usePreTitle)
        intent.putExtra("WEBVIEW_TYPE", webViewType)
        intent.putExtra("WEBVIEW_SHARE_URL", customShareUrl)
        // Passing null for gamePkg omits webview_game_pkg, while the default "" still puts the
        // key. openHelpPage relies on the null case.
        if (gamePkg != null) {
            intent.putExtra("webview_game_pkg", gamePkg)
        }
        intent.putExtra("WEBVIEW_NEED_SHOW_SHARE", needShowShare)
        // flags is assigned rather than added, but this intent has no earlier flags, so only
        // NEW_TASK is present for non-Activity contexts.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // context is nullable in the signature but is dereferenced with !!, so callers must pass a
        // non-null context.
        context!!.startActivity(intent)
    }

    @JvmStatic
    internal fun withLoginCallback(callback: RealNameCallback?) {
        // Runs startVerify right away when already logged in; otherwise only after a login that
        // returns errCode 0. The callback, possibly null, is passed through unchanged in both
        // cases.
        if (UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getLazyInstance().startVerify(callback)
        } else {
            UserCenterEngine.getLazyInstance().login(
                AppContext.getContext(),
                object : ResultCallback {
                    override fun onFinish(errCode: Int) {
                        if (errCode == 0) {
                            UserCenterEngine.getLazyInstance().startVerify(callback)
                        }
                    }
                })
        }
    }

    /**
     * 支付网页
     */
    @JvmStatic
    fun openPayWebView(
        context: Context,
        url: String?,
        param: GPPayChannelBaseParam?,
        jumpToSystemBrowser: Boolean
    ) {
        // Sends a fixed empty title, no pre-title and share off, so only url, param and
        // jumpToSystemBrowser vary per call.
        val intent = Intent(context, PayWebViewActivity::class.java)
        intent.putExtra("webview_url", url)
        intent.putExtra("webview_title", "")
        intent.putExtra("webview_use_pre_title", false)
        intent.putExtra("WEBVIEW_NEED_SHOW_SHARE", false)
        // param is a nullable GPPayChannelBaseParam, and putExtra resolves to the overload
        // matching its declared type, so the payment screen receives null when none is given.
        intent.putExtra("pay_channel_base_param", param)
        intent.putExtra("IS_JUMP_TO_SYSTEM_BROWSER", jumpToSystemBrowser)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun openDownloadMain(context: Context?, tab: Int, reportPageName: String?) {
        // A null context returns without opening anything.
        if (context == null) return
        val intent = Intent(context, DownloadMainActivity::class.java)
        intent.putExtra("DOWNLOAD_MAIN_TAB", tab)
        intent.putExtra("REPORT_PAGE_NAME", reportPageName)
        // NEW_TASK is added even when the context is an Activity, unlike most context-taking
        // methods here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // overridePendingTransition must follow startActivity to apply the slide animation, and
        // only an Activity has it.
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    @JvmStatic
    fun openExchangeIncome() {
        // Passes a null bundle, so openActivity adds no extras and only the login gate applies.
        ViewJumpManager.openActivity(
            AppContext.getContext(),
            ExchangeIncomeActivity::class.java,
            null
        )
    }

    @JvmStatic
    fun openMainTab(activity: Activity?) {
        // Delegates with MainTab.HOME as the tab id; openMainTabByIndex turns the id into a
        // position.
        openMainTabByIndex(activity, MainTab.HOME)
    }

    @JvmStatic
    fun openHomeAndRefresh() {
        openMainTab(ActivityTracker.getInstance().activity)
        // The refresh event is posted after the launch, so only subscribers already registered at
        // post time receive it.
        EventBus.getDefault().post(RefreshHomeEvent())
    }

    @JvmStatic
    fun openMainTabAndRefresh(context: Context?) {
        // Tab id 4 is translated through MainTab.getTabPosition before launch. ShowMyTabEvent then
        // follows the launch.
        openMainTabByIndex(context, 4)
        EventBus.getDefault().post(ShowMyTabEvent())
    }

    @JvmStatic
    fun openMainWithGame(activity: Activity?, gameId: Int) {
        var context: Context? = activity
        if (activity == null) {
            context = AppContext.getAppContext()
        }
        // The home tab id is converted to its current position rather than hard-coded, so it stays
        // right if MainTab reorders tabs.
        val pos = MainTab.getInstance().getTabPosition(MainTab.HOME)
        val mainIntent = Intent(context, LLMainActivity::class.java)
        mainIntent.putExtra("tab_pos", pos)
        mainIntent.putExtra("INTENT_GAME_ID", gameId)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NEW_TASK with CLEAR_TOP removes anything stacked above an existing LLMainActivity in its
        // task before delivering tab_pos and INTENT_GAME_ID.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context!!.startActivity(mainIntent)
    }

    @JvmStatic
    fun openMainTabByIndex(context: Context?, index: Int) {
        // The parameter is shadowed by a var so a null argument can be replaced with the
        // application context; the !! below then always holds.
        var context = context
        if (context == null) {
            context = AppContext.getAppContext()
        }
        // index is a tab id, not a position. The activity receives MainTab.getTabPosition(index)
        // as tab_pos.
        val pos = MainTab.getInstance().getTabPosition(index)
        val mainIntent = Intent(context, LLMainActivity::class.java)
        mainIntent.putExtra("tab_pos", pos)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context!!.startActivity(mainIntent)
    }

    /**
     * huawei权限管理页面
     */
    fun openHuaweiPermission(packageName: String) {
        // The whole launch sits in the try, so any exception, such as the named component not
        // existing on this device, falls back to the generic app detail settings for packageName.
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val comp = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )
            intent.component = comp
            AppContext.getContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailSettings(packageName)
        }
    }

    /**
     * xiaomi权限编辑页面
     */
    fun openXiaomiPermission(packageName: String) {
        // The intent is built outside the try and only the launch is guarded. A failing launch
        // falls back to openAppDetailSettings just like the other permission openers.
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = ComponentName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", packageName)
        try {
            AppContext.getContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailSettings(packageName)
        }

    }

    /**
     * oppo权限管理页面
     */
    fun openColorOsPermission(packageName: String) {
        // Same fallback pattern: a failure to start the named component opens the generic app
        // detail settings instead.
        try {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val comp = ComponentName(
                "com.coloros.securitypermission",
                "com.coloros.securitypermission.permission.PermissionGroupsActivity"
            )
            intent.component = comp
            AppContext.getContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailSettings(packageName)
        }

    }

    /**
     * vivo权限管理页面
     */
    fun openVivoPermission(packageName: String) {
        // The component named here belongs to the platform permission controller. A failure to
        // start it still falls back to the app detail settings.
        try {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val comp = ComponentName(
                "com.android.permissioncontroller",
                "com.android.permissioncontroller.permission.ui.ManagePermissionsActivity"
            )
            intent.component = comp
            AppContext.getContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailSettings(packageName)
        }

    }

    /**
     * 魅族权限管理页面
     */
    fun openMeizuPermission(packageName: String) {
        // An implicit intent with a custom action and CATEGORY_DEFAULT. If no app resolves it, the
        // exception is caught and the generic settings page opens.
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra("packageName", packageName)
        try {
            AppContext.getContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailSettings(packageName)
        }

    }

    /**
     * Final fallback for every permission opener. It is not wrapped in try itself, so a failure
     * here reaches the caller.
     */
    fun openAppDetailSettings(packageName: String) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // Uri.fromParts builds "package:<packageName>", which the app details settings screen uses
        // to pick the app.
        intent.data = Uri.fromParts("package", packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }

    /**
     * 应用详情设置
     */
    fun openAppSettings(context: Context) {
        // Same settings action as openAppDetailSettings, written as its string value. It targets
        // the caller's own package through Uri.parse and starts from the given context.
        val localIntent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.data = Uri.parse("package:" + context.packageName)
        context.startActivity(localIntent)
    }

    @JvmStatic
    fun openVendorPermissionSettings(pkgName: String) {
        // Dispatches on ChannelInfo's channel string. Any channel other than the five listed,
        // including an empty one, falls to openAppDetailSettings.
        when (ChannelInfo.getInstance().channel) {
            "xiaomi" -> openXiaomiPermission(pkgName)
            "huawei" -> openHuaweiPermission(pkgName)
            "vivo" -> openVivoPermission(pkgName)
            "oppo" -> openColorOsPermission(pkgName)
            "meizu" -> openMeizuPermission(pkgName)
            else -> openAppDetailSettings(pkgName)
        }
    }

    /**
     * 我的代金券
     *
     * @param tab -1 时不指定标签页
     * @param reportId -1 时不上报
     */
    @JvmStatic
    @JvmOverloads
    fun openVoucherCenter(tab: Int = -1, reportId: Int = -1) {
        // reportId -1 skips reporting. Any other id is reported before routing, whether or not the
        // screen later opens.
        if (reportId != -1) {
            ReportManager.getInstance().reportBuilder.report(reportId)
        }
        // On PI_LiuLiu_APP the vouchers are a web page of type 1003 with sharing off. When logged
        // out, login is started with a null callback, so the page is not opened afterwards and tab
        // is unused on this path.
        if (AdConfig.productType == PlatformType.PI_LiuLiu_APP) {
            if (UserInfoManager.getUserInfo().isLoggedIn) {
                openWebView(
                    AppContext.getContext(), "", UrlConfig.myCouponUrl,
                    needShowShare = false,
                    webViewType = 1003
                )
            } else {
                UserCenterEngine.getLazyInstance().login(AppContext.getContext(), null)
            }
        } else {
            // With tab -1 the bundle stays null. For example, tab 2 puts KEY_INTENT_VOUCHER_TAB =
            // 2, and the screen then opens through openActivity's login gate.
            var bundle: Bundle? = null
            if (tab != -1) {
                bundle = Bundle()
                bundle.putInt("KEY_INTENT_VOUCHER_TAB", tab)
            }
            ViewJumpManager.openActivity(
                AppContext.getAppContext(),
                MyVoucherActivity::class.java,
                bundle
            )
        }
    }

    /**
     * 我的消息
     */
    @JvmStatic
    fun openMyMessage() {
        // Passes the application context, so after login openActivity adds NEW_TASK, since that
        // context is not an Activity.
        ViewJumpManager.openActivity(
            AppContext.getAppContext(), MyMessageActivity::class.java,
            null
        )
    }

    /**
     * 出售账号列表
     */
    fun openAccountSaleList(accountId: Long, showRecordAndRule: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("INTENT_KEY_SALE_SHOW_RECORD_AND_RULE", showRecordAndRule)
        // -1 means no specific account. The id key is left out and only the show-record-and-rule
        // flag is sent.
        if (-1L != accountId) {
            bundle.putLong(
                "INTENT_KEY_OF_SALE_ACCOUNT_ID",
                accountId
            )
        }
        openActivity(AppContext.getContext(), AccountSaleListActivity::class.java, bundle)
    }

    /**
     * 游戏代金券
     */
    @JvmStatic
    fun openGameVoucher(gameId: Long, gameInfo: GameInfo?) {
        // 流流平台打开游戏优惠券webview
        if (AdConfig.productType == PlatformType.PI_LiuLiu_APP) {
            // The safe calls make a null gameInfo or appInfo compare as not equal to 106, so such
            // calls take the non-106 branch.
            val isH5Game = gameInfo?.appInfo?.type == 106
            if (isH5Game) {
                // 类型 106 的游戏打开 H5 游戏页面
                val url = "${UrlConfig.couponIndexUrl}?gameid=${gameId}&status=4"
                // gameInfo!! holds here because isH5Game is true only when gameInfo was non-null.
                openH5GameProduct(AppContext.getContext(), url, 1002, gameInfo!!.appInfo.appName, gameInfo.base.packageFile.url)
            } else {
                // The status code from GameStatusHelper goes into the query string. For example,
                // gameId 12 with statusCode 3 gives "<couponIndexUrl>?gameid=12&status=3", opened
                // as web view type 1002.
                val statusHelper = GameStatusHelper(gameInfo)
                val gameStatus = statusHelper.statusCode
                val url = "${UrlConfig.couponIndexUrl}?gameid=${gameId}&status=$gameStatus"
                openWebView(AppContext.getContext(), "", url, needShowShare = false, webViewType = 1002)
            }
        } else {
            // Non-PI_LiuLiu_APP products use the native voucher screen with no login check. The
            // soft data bytes are attached only when gameInfo is present.
            val intent = Intent(AppContext.getContext(), GameVoucherActivity::class.java)
            intent.putExtra("INTENT_KEY_OF_GAME_ID", gameId)
            if (gameInfo != null) {
                intent.putExtra("INTENT_KEY_OF_SOFT_DATA", gameInfo.toByteArray())
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppContext.getContext().startActivity(intent)
        }
    }

    /**
     * 我的礼包
     */
    @JvmStatic
    fun openMyGift(context: Context) {
        // Login-gated with a fixed title and sharing off. The URL is read from the user info at
        // call time, before any login, so the one captured here is what opens after login.
        openWebViewAfterLogin(context, "我的礼包", UserInfoManager.getUserInfo().myGiftUrl, needShowShare = false)
    }

    fun openWelfareUrl() {
        // When logged out this only starts login with a null callback; the welfare page is not
        // opened afterwards.
        if (UserInfoManager.getUserInfo().isLoggedIn) {
            val url = UrlConfig.vipUrl
            ViewJumpManager.openWebView(AppContext.getContext(), "", url)
        } else {
            UserCenterEngine.getLazyInstance().login(AppContext.getContext(), null)
        }
    }

    /**
     * 我的奖品
     */
    fun openMyAward() {
        // Login-gated web page with sharing left at its default of true.
        openWebViewAfterLogin(
            AppContext.getContext(), "我的奖品",
            UrlConfig.userPrizesUrl)
    }

    /**
     * 游戏详情
     * @param gameId     游戏id
     * @param appName    游戏名
     * @param pkgName    游戏包名
     * @param tab        gamedetail默认打开tab
     * @param autoSelectDownload 是否自动选中下载按钮
     */
    @JvmOverloads
    @JvmStatic
    fun openGameDetail(
        context: Context, appName: String?, pkgName: String?, gameId: Long,
        tab: Int = -1, autoSelectDownload: Boolean = false
    ) {
        val intent = Intent(context, GameDetailActivity::class.java)
        // NEW_TASK only for non-Activity contexts, so from an Activity the detail screen stacks on
        // the caller.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.putExtra("INTENT_KEY_PKG_NAME", pkgName)
        intent.putExtra("INTENT_KEY_ID", gameId)
        intent.putExtra("INTENT_KEY_APP_NAME", appName)
        // Always false here, in contrast with openGameDetailNoId, which sends true.
        intent.putExtra("INTENT_KEY_START_WHEN_REQUEST_SUCCESS", false)
        intent.putExtra("INTENT_KEY_START_AUTO_SELECT_DOWNLOAD", autoSelectDownload)
        // tab -1 leaves INTENT_KEY_TAB out, so the screen uses its own default tab.
        if (tab != -1) {
            intent.putExtra("INTENT_KEY_TAB", tab)
        }
        context.startActivity(intent)
    }

    fun openGameDetailNoId(context: Context, appName: String?, pkgName: String?) {
        val intent = Intent(context, GameDetailActivity::class.java)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.putExtra("INTENT_KEY_PKG_NAME", pkgName)
        // Identifies the game only by pkgName and appName, with 0 as the id and
        // INTENT_KEY_START_WHEN_REQUEST_SUCCESS true.
        intent.putExtra("INTENT_KEY_ID", 0)
        intent.putExtra("INTENT_KEY_APP_NAME", appName)
        intent.putExtra("INTENT_KEY_START_WHEN_REQUEST_SUCCESS", true)
        context.startActivity(intent)
    }

    fun openGameDetailFromPkg(context: Context, appName: String?, pkgName: String?) {
        // Same launch as openGameDetailNoId under another name; the two must stay equivalent.
        openGameDetailNoId(context, appName, pkgName)
    }

    /**
     * 充值
     */
    fun openRecharge(context: Context, obsv: IGPPayObsv?) {
        // The listener is registered before the recharge screen starts so that it is in place for
        // the result. Error code 7 or 0 shows the success dialog first, and the result then goes
        // to obsv when non-null whatever the code.
        PayManager.getInstance().addResultListener { result: GPPayResult ->
            if (result.mErrCode == 7 || result.mErrCode == 0) {
                ViewJumpManager.showRechargeSuccessDialog(context)
            }
            obsv?.onPayFinish(result)
        }
        val intent = Intent(context, RechargeActivity::class.java)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun openReportDetail(reportData: ReportData) {
        val bundle = Bundle()
        // Only the report message is passed, as bytes from toByteArray. The screen opens through
        // openActivity's login gate.
        bundle.putByteArray("INTENT_KEY_REPORT", reportData.report.toByteArray())
        ViewJumpManager.openActivity(
            AppContext.getContext(),
            MyReportDetailActivity::class.java,
            bundle
        )
    }

    @JvmStatic
    fun openReportDiscount(gameName: String?) {
        val bundle = Bundle()
        // The key is spelled "GMAE_NAME"; the receiving screen must read that exact string.
        bundle.putString("GMAE_NAME", gameName)
        ViewJumpManager.openActivity(
            AppContext.getContext(), ReportDiscountActivity::class.java,
            bundle
        )
    }

    /**
     * 我的收益
     */
    fun openMyIncome() {
        // Opens directly with no login check, unlike the openActivity-based screens.
        val intent = Intent(AppContext.getContext(), MyIncomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }

    /**
     * 提现
     */
    fun openWithdraw() {
        val intent = Intent(AppContext.getContext(), WithdrawActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }

    /**
     * 我的资料
     */
    @JvmStatic
    fun openMyInfo() {
        val context = AppContext.getContext()
        // When logged out this only starts login with a null callback, so the info screen does not
        // open after logging in.
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getLazyInstance().login(context, null)
        } else {
            val intent = Intent(context, MyInfoActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * 我的点赞消息
     */
    fun openMyLikeMsg() {
        // Login-gated through openActivity with no extras.
        ViewJumpManager.openActivity(
            AppContext.getContext(), MyLikeMsgActivity::class.java,
            null
        )
    }

    /**
     * 我的提问与回答
     */
    @JvmStatic
    fun openMyQuestionAnswer() {
        // Login-gated through openActivity with no extras.
        ViewJumpManager.openActivity(
            AppContext.getContext(), MyQuestionAndAnswerActivity::class.java,
            null
        )
    }

    /**
     * 游戏回收记录
     */
    @JvmStatic
    fun openRecycleRecord() {
        // Login-gated through openActivity with no extras.
        ViewJumpManager.openActivity(
            AppContext.getContext(), RecycleRecordActivity::class.java,
            null
        )
    }

    @JvmStatic
    fun openMyReport() {
        ViewJumpManager.openActivity(AppContext.getContext(), MyReportActivity::class.java, null)
    }

    /**
     * 我的攻略
     */
    @JvmStatic
    fun openMyStrategy() {
        // Login-gated through openActivity with no extras.
        ViewJumpManager.openActivity(
            AppContext.getContext(), MyStrategyActivity::class.java,
            null
        )
    }

    /**
     * 我的购买列表
     */
    fun openAccountPurchaseList() {
        // Opens directly with no login check, unlike the favorite and chat lists, which go through
        // openActivity.
        val context = AppContext.getContext()
        val intent = Intent(context, AccountPurchaseListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openMyChat() {
        ViewJumpManager.openActivity(
            AppContext.getContext(), MyChatActivity::class.java, null
        )
    }

    /**
     * 我收藏的账号
     */
    fun openMyFavoriteAccount() {
        ViewJumpManager.openActivity(
            AppContext.getContext(), MyFavoriteAccountActivity::class.java,
            null
        )
    }

    /**
     * 游戏账号交易
     * */
    fun openGameAccountExchange(softId: Long) {
        val context = AppContext.getContext()
        val intent = Intent(context, GameAccountExchangeActivity::class.java)
        // softId travels under INTENT_KEY_OF_SOFT. There is no login check.
        intent.putExtra("INTENT_KEY_OF_SOFT", softId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 搜索
     */
    @JvmStatic
    fun openSearch(context: Context?) {
        // A null context returns without opening anything, so the non-null use below is
        // guaranteed.
        if (context == null) {
            return
        }
        val intent = Intent(context, SearchMainActivity::class.java)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        context.startActivity(intent)
    }

    @JvmStatic
    fun openAccountRecycle(needScrollToFirstNew: Boolean=false) {
        val bundle = Bundle()
        // The flag is always put, false by default, so the receiver never sees the key missing.
        bundle.putBoolean("needScrollToFirstNew", needScrollToFirstNew)
        ViewJumpManager.openActivity(
            AppContext.getContext(),
            AccountRecycleActivity::class.java, bundle
        )
    }

    fun openAccountRecycleDetail(
        context: Context?,
        uin: GameUin?,
        rp: Int,
        tp: Int
    ) {
        // The intent names its target with the passed context but is started from
        // AppContext.getContext(), with NEW_TASK assigned. The uin bytes are attached only when
        // non-null, while both voucher values are always sent.
        val intent = Intent(context, AccountRecycleDetailActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (uin != null) {
            intent.putExtra(
                "RECYCLE_GAME_UIN",
                uin.toByteArray()
            )
        }
        intent.putExtra("COMMON_VOUCHER_ALL_VALUE", rp)
        intent.putExtra("TRANSFORM_VOUCHER_ALL_VALUE", tp)
        AppContext.getContext().startActivity(intent)
    }

    /**
     * 创建出售的验证码界面
     */
    fun openExchangeVerifyCodeForSaleItem(
        item: CreateSaleItem?,
        smsCodeType: Int,
        createSaleType: Int
    ) {
        // One of four entries into AccountExchangeVerifyCodeActivity; the screen tells them apart
        // by which keys are present. Here the parameter order is (item, smsCodeType,
        // createSaleType), while openExchangeVerifyCodeForModify takes (item, createSaleType,
        // smsCodeType), so Int arguments are easy to swap.
        val intent = Intent(AppContext.getContext(), AccountExchangeVerifyCodeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (item != null) {
            intent.putExtra(
                "INTENT_KEY_OF_SALE_ITEM",
                item.toByteArray()
            )
        }
        intent.putExtra(
            "INTENT_KEY_OF_CREATE_SALE_TYPE",
            createSaleType
        )
        intent.putExtra(
            "INTENT_KEY_OF_SMS_CODE_TYPE",
            smsCodeType
        )
        AppContext.getContext().startActivity(intent)
    }

    fun openExchangeVerifyCodeSms(gameUin: AccountGameUin?, smsCodeType: Int) {
        // SMS verification for an account: only the game uin bytes, when present, and the SMS code
        // type are sent.
        val intent = Intent(AppContext.getContext(), AccountExchangeVerifyCodeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (gameUin != null) {
            intent.putExtra(
                "INTENT_KEY_OF_ACCOUNT_GAME_UIN",
                gameUin.toByteArray()
            )
        }
        intent.putExtra(
            "INTENT_KEY_OF_SMS_CODE_TYPE",
            smsCodeType
        )
        AppContext.getContext().startActivity(intent)
    }

    /**
     * 修改出售信息的验证码界面
     */
    fun openExchangeVerifyCodeForModify(
        item: SaleItem?,
        createSaleType: Int,
        smsCodeType: Int
    ) {
        val intent = Intent(AppContext.getContext(), AccountExchangeVerifyCodeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Uses the MODIFY keys rather than the create-sale keys, so the verify screen can tell a
        // modification from a new sale.
        if (item != null) {
            intent.putExtra(
                "INTENT_KEY_OF_MODIFY_SALE_ITEM",
                item.toByteArray()
            )
        }
        intent.putExtra(
            "INTENT_KEY_OF_MODIFY_SALE_TYPE",
            createSaleType
        )
        intent.putExtra(
            "INTENT_KEY_OF_SMS_CODE_TYPE",
            smsCodeType
        )
        AppContext.getContext().startActivity(intent)
    }

    /**
     * 支付的验证码界面
     */
    fun openExchangeVerifyCodeForPay(
        channels: ArrayList<Int?>?,
        orderNum: String?,
        smsCodeType: Int
    ) {
        val intent = Intent(AppContext.getContext(), AccountExchangeVerifyCodeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The channel list is nullable and is put as-is. Together with the order number it marks
        // this as the payment verification entry.
        intent.putIntegerArrayListExtra(
            "INTENT_KEY_OF_PAY_ACCOUNT_CHANNEL",
            channels
        )
        intent.putExtra(
            "INTENT_KEY_OF_PAY_ACCOUNT_ORDER_NUM",
            orderNum
        )
        intent.putExtra(
            "INTENT_KEY_OF_SMS_CODE_TYPE",
            smsCodeType
        )
        AppContext.getContext().startActivity(intent)
    }

    /**
     * 打开购买账号详情界面
     */
    @JvmStatic
    @JvmOverloads
    fun openAccountDetailPurchase(exchangeId: Long, needShare: Boolean = true) {
        val activity = AppContext.getContext()
        val intent = Intent(activity, AccountDetailPurchaseActivity::class.java)
        // Started from AppContext, so NEW_TASK is set. needShare defaults to true.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("INTENT_KEY_ACCOUNT_EXCHANGE_ID", exchangeId)
        intent.putExtra("INTENT_KEY_SHOW_SHARE", needShare)
        activity.startActivity(intent)
    }

    @JvmStatic
    @JvmOverloads
    fun openAccountDetailSale(
        exchangeId: Long,
        showShare: Boolean = true,
        saleItem: SaleItem? = null
    ) {
        val activity = AppContext.getContext()
        val intent = Intent(activity, AccountDetailSaleActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("INTENT_KEY_ACCOUNT_EXCHANGE_ID", exchangeId)
        intent.putExtra("INTENT_KEY_SHOW_SHARE", showShare)
        // The sale item is optional and is attached as bytes only when given.
        if (saleItem != null) {
            intent.putExtra("INTENT_KEY_SALE_ITEM", saleItem.toByteArray())
        }
        activity.startActivity(intent)
    }

    /**
     * 创建出售账号界面
     */
    @JvmStatic
    fun openAccountSaleCreate(gameData: GameInfo, gameUin: GameUin, saleType: Int) {
        val activity = AppContext.getContext()
        val intent = Intent(activity, AccountSaleCreateActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // All three values are required: the game data and the uin are serialized with
        // toByteArray, and the sale type is sent as an Int.
        intent.putExtra("INTENT_KEY_OF_GAME_SOFT_DATA", gameData.toByteArray())
        intent.putExtra("INTENT_KEY_OF_ACCOUNT_GAME_UIN", gameUin.toByteArray())
        intent.putExtra("INTENT_KEY_OF_ACCOUNT_SALE_TYPE", saleType)
        activity.startActivity(intent)
    }

    /**
     * 打开支付结果界面
     */
    @JvmStatic
    fun openPayResult(paymentNumber: String?, rewardType: String?) {
        val activity = AppContext.getContext()
        val intent = Intent(activity, PayResultActivity::class.java)
        // CLEAR_TOP together with NEW_TASK removes anything above an existing PayResultActivity in
        // its task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("INTENT_KEY_ORDER_NUMBER", paymentNumber)
        intent.putExtra("INTENT_KEY_ORDER_REWARD", rewardType)
        activity.startActivity(intent)
    }

    /**
     * 打开修改出售信息界面
     */
    @JvmStatic
    fun openAccountSaleModify(saleItem: SaleItem, type: Int) {
        val activity = AppContext.getContext()
        val intent = Intent(activity, AccountSaleModifyActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // This key differs from INTENT_KEY_OF_MODIFY_SALE_ITEM, which the verify-code screen uses
        // for the same kind of item.
        intent.putExtra("INTENT_KEY_OF_ACCOUNT_MODIFY_SALE_ITEM", saleItem.toByteArray())
        intent.putExtra("INTENT_KEY_OF_ACCOUNT_SALE_TYPE", type)
        activity.startActivity(intent)
    }

    /**
     * 打开还价列表
     */
    @JvmStatic
    fun openExchangeCounterOffer(exchangeId: Long) {
        val bundle = Bundle()
        // The same screen as openExchangeRecord(1), plus the exchange id, so it opens on tab
        // position 1 with that list.
        bundle.putInt("TAB_POSITION", 1)
        bundle.putLong("COUNTER_OFFER_LIST_ID", exchangeId)
        ViewJumpManager.openActivity(
            AppContext.getContext(),
            ExchangeRecordActivity::class.java,
            bundle
        )
    }

    /**
     * 关键词为空时不传入
     */
    @JvmStatic
    fun openAccountExchangeSearchMain(keyWords: String?, outsideExposurePageName: String) {
        val activity = AppContext.getContext()
        val intent = Intent(activity, AccountExchangeSearchMainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The keyword is left out when null or empty, matching the KDoc above.
        if (keyWords != null && !TextUtils.isEmpty(keyWords)) {
            intent.putExtra("EXCHANGE_SEARCH_KEYWORD", keyWords)
        }
        activity.startActivity(intent)

        // The search screen is launched first. The report with id 2954 is sent only when a page
        // name is given.
        if (!TextUtils.isEmpty(outsideExposurePageName)) {
            ReportManager.getInstance().reportBuilder.apply {
                put("page", outsideExposurePageName)
                report(2954)
            }
        }
    }

    @JvmStatic
    fun openGameNotification(@OpenGameNotificationActivity.ServerType type: Int) {
        val bundle = Bundle()
        // type is put under INTENT_SERVER_TYPE, and the screen opens through openActivity's login
        // gate.
        bundle.putInt("INTENT_SERVER_TYPE", type)
        ViewJumpManager.openActivity(
            AppContext.getContext(),
            OpenGameNotificationActivity::class.java,
            bundle
        )
    }

    @JvmStatic
    fun openHomeActivity(context: Context?) {
        // AppFlags.isMajia decides whether home is LLMaJiaActivity or LLMainActivity.
        val targetClass = if (AppFlags.isMajia) {
            LLMaJiaActivity::class.java
        } else {
            LLMainActivity::class.java
        }
        // A null context launches from the application context with NEW_TASK and CLEAR_TOP. A
        // given context gets only CLEAR_TOP, so it must be able to start an activity without
        // NEW_TASK.
        if (context == null) {
            val intent = Intent(AppContext.getAppContext(), targetClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            AppContext.getAppContext().startActivity(intent)
        } else {
            val intent = Intent(context, targetClass)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun openLLMaJia(context: Context?, tab: Int) {
        val ctx = context ?: AppContext.getAppContext()
        val intent = Intent(ctx, LLMaJiaActivity::class.java)
        // tab is written to tab_pos as given, without the MainTab.getTabPosition translation that
        // openMainTabByIndex applies.
        intent.putExtra("tab_pos", tab)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ctx.startActivity(intent)
    }

    /**
     * 登录后打开网页
     */
    @JvmStatic
    fun openWebViewAfterLogin(
        context: Context, title: String?, url: String?,
        needShowShare: Boolean = true, customShareUrl: String = ""
    ) {
        // Forwards only the share settings. usePreTitle, gamePkg and webViewType take
        // openWebView's defaults on both paths.
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getLazyInstance().login(context, object : ResultCallback {
                override fun onFinish(errCode: Int) {
                    if (errCode == 0) {
                        openWebView(
                            context, title, url,
                            needShowShare = needShowShare,
                            customShareUrl = customShareUrl
                        )
                    }
                }
            })
        } else {
            openWebView(context, title, url, needShowShare = needShowShare, customShareUrl = customShareUrl)
        }
    }

    fun openHelpPage() {
        // gamePkg = null makes openWebView omit webview_game_pkg, and sharing is off.
        openWebView(AppContext.getContext(), "", InitManager.serviceUrl, gamePkg = null, needShowShare = false)
    }

    @JvmStatic
    fun openHelpPageWithStat(context: Context, statStr: String?) {
        // The help page opens first, then a report with id 2180 is sent carrying statStr as the
        // page, even when statStr is null.
        openHelpPage()
        ReportManager.getInstance().reportBuilder.apply {
            put("page", statStr)
            report(2180)
        }
    }

    /**
     * 账号交易succ界面
     */
    fun openAccountCommitSuccess() {
        val activity = AppContext.getContext()
        val intent = Intent(activity, AccountCommitSuccessActivity::class.java)
        // Started from AppContext with NEW_TASK and no login check.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * 账号交易评价
     */
    @JvmStatic
    fun openAccountComment(orderNum: String?, itemId: Long) {
        val intent = Intent(AppContext.getContext(), AccountCommentActivity::class.java)
        // orderNum may be null. itemId is always sent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("INTENT_KEY_OF_ORDER_NUM", orderNum)
        intent.putExtra("INTENT_KEY_OF_ITEM_ID", itemId)
        AppContext.getContext().startActivity(intent)
    }

    fun openRegisterAgreement(context: Context) {
        // The title comes from a string resource through the given context, so a non-Activity
        // context works too.
        ViewJumpManager.openWebView(
            context,
            context.getString(R.string.register_agree_protocol_title),
            UrlConfig.agreementUrl,
            needShowShare = false)
    }

    fun openAccountLogin() {
        val intent = Intent(AppContext.getContext(), AccountLoginActivity::class.java)
        // CLEAR_TOP returns to an existing login screen in the task instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }

    fun openForgetPassword(activity: Activity) {
        // Starts from the caller's Activity with no flags, staying in its task.
        val intent = Intent(activity, ForgetPasswordActivity::class.java)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openPhoneVerifyLogin() {
        val intent = Intent(AppContext.getContext(), PhoneVerifyCodeLoginActivity::class.java)
        // Same flags as openAccountLogin, so repeated calls reuse an existing screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }

    fun openAccountRegister(activity: Activity) {
        // Plain launch from the caller's Activity.
        val intent = Intent(activity, AccountRegisterActivity::class.java)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openAccountSort(key: String) {
        // The sort key is set and the manager refreshed before the main screen opens on tab id 3's
        // position. Unlike openMainTabByIndex, no CLEAR_TOP is added.
        AccountExchangeSortManager.getInstance().setSortKey(key)
        AccountExchangeSortManager.getInstance().refresh()
        val intent = Intent(AppContext.getAppContext(), LLMainActivity::class.java)
        intent.putExtra("tab_pos", MainTab.getInstance().getTabPosition(3))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getAppContext().startActivity(intent)
    }

    /**
     * 设置
     */
    @JvmStatic
    fun openSettings() {
        val intent = Intent(AppContext.getContext(), SettingActivity::class.java)
        // Opens directly from AppContext with no login check.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        AppContext.getContext().startActivity(intent)
    }

    @JvmStatic
    fun openMyReservation() {
        // Login-gated through openActivity using the application context.
        ViewJumpManager.openActivity(AppContext.getAppContext(), MyReservationGameList::class.java, null)
    }

    @JvmStatic
    fun openRechargeWelfare(context: Context?, gameInfo: GameInfo?) {
        // Login is started from AppContext.getContext(), but the welfare screen starts with the
        // caller's context, which may be null.
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getLazyInstance().login(
                AppContext.getContext(), object : ResultCallback {
                    override fun onFinish(errCode: Int) {
                        if (errCode == 0) {
                            RechargeWelfareActivity.start(context, gameInfo)
                        }
                    }
                })
        } else {
            RechargeWelfareActivity.start(context, gameInfo)
        }
    }

    /**
     * 代金券支持的游戏
     */
    fun openVoucherSupportGame(voucherId: Long, pageFrom: Int, isGameType: Boolean) {
        val context = AppContext.getContext()
        val intent = Intent(AppContext.getContext(), VoucherSupportGameActivity::class.java)
        val extras = Bundle()
        extras.putInt("INTENT_KEY_OF_VOUCHER_DETAIL_PAGE_FROM_DATA", pageFrom)
        extras.putLong("INTENT_KEY_OF_VOUCHER_VOUCHER_ID_DATA", voucherId)
        // true maps to page type 0 and false to 1.
        if (isGameType) {
            extras.putInt("INTENT_KEY_OF_VOUCHER_GAME_PAGE_TYPE", 0)
        } else {
            extras.putInt("INTENT_KEY_OF_VOUCHER_GAME_PAGE_TYPE", 1)
        }
        // The extras go in through a bundle; the screen is always started from AppContext with
        // NEW_TASK.
        intent.putExtras(extras)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun showVoucherDetailDialog(context: Context, data: VoucherData, index: Int) {
        val detailView = VoucherDetailView(context)
        // Binds the data and index before the view is handed to DialogHelper with its scrollView.
        detailView.bind(data, index)
        DialogHelper.showDialog(context, detailView, detailView.scrollView)
    }

    fun openGameActivity(
        context: Context, gameId: String, appId: String, gameUrl: String,
        gameTitle: String?, source: String, isGameDebug: Boolean
    ) {
        val processHelper = ProcessHelper.instance
        // initPreferences(context) is called on the shared ProcessHelper before hasAppId and
        // findGameClass run.
        processHelper.initPreferences(context)
        val hasApp = processHelper.hasAppId(gameId)
        val gameActivity = processHelper.findGameClass<com.ll.h5game.H5GameMainActivity>(gameId)
        val intent = Intent(context, gameActivity)
        // When hasAppId(gameId) is false, NEW_TASK with CLEAR_TASK starts the game activity in a
        // cleared task. Otherwise no flags are added and it starts from the given context.
        if (!hasApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        intent.putExtra("INTENT_KEY_GAME_ID", gameId)
        intent.putExtra("INTENT_KEY_APP_ID", appId)
        intent.putExtra("INTENT_KEY_GAME_URL", gameUrl)
        intent.putExtra("INTENT_KEY_GAME_NAME", gameTitle)
        intent.putExtra("INTENT_KEY_IS_DEBUG", isGameDebug)
        // The current login key is copied in at launch time. INTENT_KEY_H5_GAME_TASK_FLAG carries
        // its own key string as the value.
        intent.putExtra("INTENT_APP_LOGIN_KEY", UserInfoManager.getUserInfo().loginKey)
        intent.putExtra("INTENT_KEY_H5_GAME_TASK_FLAG", "INTENT_KEY_H5_GAME_TASK_FLAG")
        intent.putExtra("INTENT_KEY_SOURCE_FROM", source)
        context.startActivity(intent)
        // The report with id 1080 is sent after launching, with gameID, appName and source.
        ReportManager.getInstance().reportBuilder.apply {
            put("gameID", gameId)
            put("appName", gameTitle)
            put("source", source)
            report(1080)
        }
    }

    @JvmStatic
    fun openPayAccount(buyItem: BuyItem) {
        val intent = Intent(AppContext.getContext(), PayAccountActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // BuyItem is passed as bytes. There is no login check.
        intent.putExtra("INTENT_KEY_BUY_ITEM", buyItem.toByteArray())
        AppContext.getContext().startActivity(intent)
    }

    fun openH5GameProduct(
        context: Context, url: String, type: Int, mGameTitle: String?,
        mGameUrl: String?
    ) {
        // Every web view extra except url and type is fixed. The game URL is attached only when
        // non-null, while the game name is always put, possibly null.
        val intent = Intent(context, LLH5GameProductWebActivity::class.java)
        intent.putExtra("webview_url", url)
        intent.putExtra("webview_title", "")
        intent.putExtra("webview_use_pre_title", false)
        intent.putExtra("WEBVIEW_TYPE", type)
        intent.putExtra("WEBVIEW_SHARE_URL", "")
        intent.putExtra("webview_game_pkg", "")
        intent.putExtra("WEBVIEW_NEED_SHOW_SHARE", false)
        if (mGameUrl != null) {
            intent.putExtra("H5_GAME_URL_INTENT_KEY", mGameUrl)
        }
        intent.putExtra("H5_GAME_NAME_INTENT_KEY", mGameTitle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun openH5Game(
        context: Context, gameId: String, appId: String,
        mGameUrl: String, mGameTitle: String, source: String, mIsGameDebug: Boolean
    ) {
        // When logged out, a successful login goes straight to openGameActivity without the
        // AuthHelper.checkAuth step used on the logged-in path.
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getLazyInstance().login(context, object : ResultCallback {
                override fun onFinish(errCode: Int) {
                    if (errCode == 0) {
                        openGameActivity(
                            context, gameId, appId, mGameUrl, mGameTitle,
                            source, mIsGameDebug
                        )
                    }
                }
            })
        } else {
            // onNeedLogin calls openH5Game again, so the login check above runs once more with
            // fresh state. onFail shows a generic toast, and onSuccess launches the game.
            AuthHelper.checkAuth(object : AuthActivity.AuthCallback {
                override fun onNeedLogin() {
                    openH5Game(
                        context, gameId, appId, mGameUrl, mGameTitle, source,
                        mIsGameDebug
                    )
                }

                override fun onFail(errMsg: String?) {
                    ToastUtils.showToast("发生未知错误，请稍后重试")
                }

                override fun onSuccess() {
                    openGameActivity(
                        context, gameId, appId, mGameUrl, mGameTitle, source,
                        mIsGameDebug
                    )
                }
            })
        }
    }

    @JvmStatic
    fun openRechargeAfterLogin(context: Context, obsv: IGPPayObsv?) {
        // Recharge opens only after a login returns errCode 0. Each call reaching openRecharge
        // registers its own PayManager listener.
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getLazyInstance().login(
                context, object : ResultCallback {
                    override fun onFinish(errCode: Int) {
                        if (errCode == 0) {
                            ViewJumpManager.openRecharge(context, obsv)
                        }
                    }
                })
        } else {
            ViewJumpManager.openRecharge(context, obsv)
        }
    }

    fun showRechargeSuccessDialog(context: Context) {
        // Report 2304 is sent when the dialog is built. Each button sends its own id, 2305 or
        // 2306, before dismissing.
        ReportManager.getInstance().reportBuilder.report(2304)
        val builder = DialogBuilder()
        builder.setCancelable(true)
        builder.setTitle(context.getString(R.string.tips))
        // Cancelable with back, but a touch outside does not dismiss it.
        builder.setCanceledOnTouchOutside(false)
        builder.setNegativeText(context.getString(R.string.close))
        builder.setMessage(context.getString(R.string.recharge_success_and_check_recharge_record))
        builder.setPositiveText(context.getString(R.string.recharge_success))
        builder.setCallback(object : DialogBuilder.Callback {
            // The callback's context parameter shadows the outer one, so finish and the home
            // launch act on the dialog's context. A hosting DialogActivity is finished before
            // going home.
            override fun onPositiveClick(dialog: Dialog, context: Context) {
                ReportManager.getInstance().reportBuilder.report(2305)
                dialog.dismiss()
                if (context is DialogActivity) {
                    context.finish()
                }
                ViewJumpManager.openHomeActivity(context)
            }

            override fun onNegativeClick(dialog: Dialog, context: Context) {
                ReportManager.getInstance().reportBuilder.report(2306)
                dialog.dismiss()
                if (context is DialogActivity) {
                    context.finish()
                }
                ViewJumpManager.openHomeActivity(context)
                // The bill screen is started after the home launch and goes through openActivity's
                // login gate.
                openBill(context)
            }
        })
        LoadingDialogs.show(builder)
    }

    @JvmStatic
    fun openBill(context: Context?) {
        // Login-gated with no extras. A null context opens nothing.
        ViewJumpManager.openActivity(context, BillActivity::class.java, null)
    }

    // The same jumps under the names the community cards and the purchase records call them by.
    fun openUrl(context: Context?, title: String?, url: String?) = openWebView(context, title, url)

    /**
     * Plain openWebView with defaults: sharing on, type 1000.
     */
    fun jumpToWebView(context: Context?, title: String?, url: String?) = openWebView(context, title, url)

    fun jumpToWebPage(context: Context?, title: String?, url: String?) = openWebView(context, title, url)

    /**
     * Passes nickName and logoId explicitly, so the "" and -1 defaults of openLargePictureView do
     * not apply.
     */
    fun jumpToImagePreview(context: Context, urls: ArrayList<String>?, position: Int, nickName: String?, logoId: Int) =
        openLargePictureView(context, urls, position, nickName, logoId)

    /**
     * Same as the two-argument openOrderFormDetail overload.
     */
    fun openOrderFormDetailWithItem(orderNum: String?, buyItem: BuyItem) = openOrderFormDetail(orderNum, buyItem)

    /** The try-play tasks (task id 0: the list of them). */
    fun jumpToTryPlayList(taskInfoId: Long, autoGetTask: Boolean) = openTryPlayTask(taskInfoId, autoGetTask)

    /** A Q&A topic's page. */
    fun openQaDetail(context: Context?, title: String?, topicId: Long) =
        openWebView(context, title, core.game.app.config.WebUrlConfig.getQaDetailUrl(topicId))

    /**
     * useSelf shows the logged-in user's own page and ignores uin. Otherwise a uin of 0 opens and
     * reports nothing; for example, useSelf = false with uin 0 returns quietly.
     */
    fun openCommunityPage(uin: Long, useSelf: Boolean = false, fromPageName: String = "") {
        val context = AppContext.getContext()
        if (useSelf) {
            if (UserInfoManager.getUserInfo().isLoggedIn) {
                val intent = Intent(
                    context,
                    CommunityMainPageActivity::class.java
                )
                // The uin is read from UserInfoManager at launch. On the callback path below it is
                // read after login, so it is the newly logged-in user's.
                intent.putExtra("INTENT_USR_ID", UserInfoManager.getUserInfo().uin)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)

                // The page is reported after launching, with the uin as a string.
                ReportManager.getInstance().reportBuilder.apply {
                    put("page", fromPageName)
                    put("uin", "${UserInfoManager.getUserInfo().uin}")
                    report(ReportEvents.COMMUNITY_PAGE)
                }
            } else {
                UserCenterEngine.getLazyInstance().login(
                    context, object : ResultCallback {
                        override fun onFinish(errCode: Int) {
                            if (errCode == 0) {
                                val intent = Intent(
                                    context,
                                    CommunityMainPageActivity::class.java
                                )
                                intent.putExtra("INTENT_USR_ID", UserInfoManager.getUserInfo().uin)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)

                                ReportManager.getInstance().reportBuilder.apply {
                                    put("page", fromPageName)
                                    put("uin", "${UserInfoManager.getUserInfo().uin}")
                                    report(ReportEvents.COMMUNITY_PAGE)
                                }
                            }
                        }
                    })
            }
        } else if (uin != 0L) {
            val intent = Intent(
                context,
                CommunityMainPageActivity::class.java
            )
            intent.putExtra("INTENT_USR_ID", uin)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)

            ReportManager.getInstance().reportBuilder.apply {
                put("page", fromPageName)
                put("uin", uin.toString())
                report(ReportEvents.COMMUNITY_PAGE)
            }

        }
    }

    /**
     * 查看大图
     * @param position 点击位置
     */
    fun openLargePictureView(context: Context, pictureUrls: ArrayList<String>?, position: Int,
                             nickName: String? = "", logoId: Int = -1) {
        val intent = Intent(context, LargeViewActivity::class.java)
        intent.putExtra("KEY_PICTURE_URLS", pictureUrls)
        intent.putExtra("KEY_PICTURE_POSITION", position)
        // Fit-center is always true. nickName defaults to "" and logoId to -1.
        intent.putExtra("KEY_PICTURE_IS_FIT_CENTER", true)
        intent.putExtra("KEY_PICTURE_USER_NICKNAME", nickName)
        intent.putExtra("KEY_PICTURE_LOGO_ID", logoId)

        // flags is assigned NEW_TASK even when context is an Activity, so the viewer always starts
        // with only that flag.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /** A leaderboard's page (a web page's jumpToLeaderBoard): the board with this id. */
    @JvmStatic
    fun jumpToLeaderBoard(context: Context?, boardId: Int) {
        // A null context falls back to AppContext.getContext(), and NEW_TASK is added only if the
        // resulting context is not an Activity.
        val ctx = context ?: AppContext.getContext()
        val intent = Intent(ctx, com.ll.llgame.module.main.view.activity.LeaderBoardActivity::class.java)
        // The board id travels under the key constant declared by LeaderBoardActivity itself, so
        // sender and receiver share one definition.
        intent.putExtra(com.ll.llgame.module.main.view.activity.LeaderBoardActivity.INTENT_KEY_BOARD_ID, boardId)
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }
}
