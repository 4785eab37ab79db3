/*
 * Bridges calls from web pages in a WebView to native app features. Each override receives a
 * page-supplied JSON string and usually a callback name, does the native work, and often answers
 * by passing a JSON string back through invokeCallback, sendCallback or a javascript: URL. The
 * owning activity and the Listener given at construction are the shared state. Many handlers
 * return early when activity is null, and several cast it to BaseActivity or
 * SimpleWebViewActivity. Slow work such as detail requests, logins, dialogs and downloads answers
 * later from callback objects, so those objects carry the page's callback name and WebView.
 * Results also leave through EventBus events and statistics reports.
 */
package app.init

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import app.channel.AdConfig
import app.constants.AppPaths
import app.download.task.TaskConverter as GameItemConverter
import app.download.manager.DownloadManager as LocalGameStore
import app.device.DeviceInfoProvider
import app.data.DataManager as GameLauncher
import app.module.account.request.AccountRequest
import app.module.event.CommentCountEvent
import app.module.event.FavoriteChangedEvent
import app.module.event.MonthlyCardResultEvent
import app.module.event.NewUserGiftResultEvent
import app.module.event.RebateNoticeEvent
import app.module.event.ReservationSuccessEvent
import app.module.event.StrategyStateEvent
import app.module.event.UserInfoInjectedEvent
import app.module.game.data.GameDataManager
import app.module.game.request.DetailRequest
import app.module.recycle.manager.AccountRecycleManager
import app.module.reservation.manager.ReservationManager
import app.module.strategy.manager.StrategyManager
import app.usercenter.callback.ResultCallback
import app.usercenter.callback.LoginCallback
import app.usercenter.callback.RealNameCallback
import app.usercenter.callback.UserCenterEngine
import app.util.download.DownloadHelper
import app.util.download.handler.DefaultDownloadCallback
import app.util.download.handler.SoftDownloadHandler
import app.view.dialog.DialogHelper
import app.view.dialog.DialogParams
import app.view.share.ShareDialogFactory
import banner.BannerHandlers
import banner.BannerJumpInfo
import banner.BannerJumpManager
import com.veltevio.share.model.ShareParams
import com.ll.llgame.module.account.view.activity.GPUserBaseActivity
import com.ll.llgame.module.pay.api.GPPayResult
import com.ll.llgame.module.qq_mini_game.QQMiniGameHelper
import com.ll.llgame.utils.download.DownloadData
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.ConnectActivity
import com.ll.llgame.view.activity.SimpleWebViewActivity
import com.shengxin.sxgame.R
import com.xxlib.utils.NetworkUtil
import common.util.AppContext
import lib.utils.CommonUtils
import common.util.net.FileDownloader as FileDownloadUtils
import app.util.ToastUtils
import lib.utils.common.Base64Utils
import app.util.log.Logger
import lib.web.BaseWebViewJsManager
import org.greenrobot.eventbus.EventBus
import proto.data.AccountProto
import proto.GameDataProto
import proto.PlatformType as ProductType
import proto.data.SoftDataProto
import proto.data.request.RequestCallback
import proto.data.request.RequestResult
import app.lib.share.ShareManager as ShareChannelUtil
import share.callback.ShareResult
import share.callback.ShareResultListener
import share.post.PostShareParam
import share.wechat.WeChatAuthHelper
import shared.platform.statistics.report.ReportManager as StatisticsManager
import ui.loading.LoadingDialogManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the listener, activity and packageName for the life of the bridge. The listener and
 * activity are nullable vars, so handlers check them at call time instead of assuming the host is
 * still attached. packageName is sent to the page as packageName by query and injectLoginInfo, as
 * an empty string when null, and is passed on by openWebView.
 */
open class WebViewJsManager(
    private var listener: Listener?,
    mActivity: Activity,
    @JvmField protected var packageName: String?
) : BaseWebViewJsManager() {

    /**
     * Starts as the constructor's activity but is a nullable var that subclasses can change.
     * Dialog, login and request callbacks read it when they fire, which can be long after the page
     * called, so they go through getActivity() or activity!! at that moment.
     */
    @JvmField protected var activity: Activity? = mActivity

    /**
     * Returns true only when NetworkUtil reports a mobile data connection on the application
     * context. downloadPackage puts a confirmation dialog before the download on true and skips
     * the dialog on false.
     */
    fun isNetworkAvailable(): Boolean {

        return NetworkUtil.isMobileConnected(AppContext.getApplicationContext())
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun getPackageName(): String? {
        return packageName
    }

    /**
     * Wraps a code as {"result":code}, so 1 gives {"result":1}. If put throws, the object stays
     * empty and {} is returned. jumpToPage uses 0 for a started activity and 1 for a failure, the
     * reverse of sendResultCode's usage.
     */
    fun buildResultJson(result: Int): String {
        val json = JSONObject()
        try {
            json.put("result", result)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val param = json.toString()
        return param
    }

    /**
     * Builds what the page uses to authenticate as the current user. CommonUtils.buildAuthParams
     * gets the uin turned into a string, the login key, the device info and the product type
     * number, and its output is wrapped as {"params": ...}. getAuthentication, jumpToBindPhone and
     * a successful jumpToLogin all reply with it, built at reply time.
     */
    fun buildLoginParams(): String {
        val param = CommonUtils.buildAuthParams(
            "" + UserInfoManager.getUserInfo().uin,
            UserInfoManager.getUserInfo().loginKey,
            DeviceInfoProvider.deviceInfo,
            AdConfig.productType.number,
            "",
            false
        )
        val rspJson = JSONObject()
        try {
            rspJson.put("params", param)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val loginInfo = rspJson.toString()
        return loginInfo
    }

    /**
     * Shorthand for replying {"result":result} to the named callback. openAppByPackage,
     * downloadPackage, handleDownload and DetailRequestCallback use 0 for failure, and
     * handleDownload uses 1 or 2 for a started download. Any exception from building or invoking
     * is printed and not rethrown, so the caller always continues.
     */
    fun sendResultCode(
        activity: Activity?,
        view: WebView?,
        callback: String?,
        result: Int
    ) {
        try {
            val json = JSONObject()
            json.put("result", result)
            val param = json.toString()
            invokeCallback(view, callback, param)
        } catch (Ex: Exception) {
            Ex.printStackTrace()
        }
    }

    /**
     * Takes the payload before the callback name, the reverse of invokeCallback's argument order,
     * and forwards both unchanged.
     */
    fun callJsCallback(view: WebView?, param: String?, callback: String?) {
        invokeCallback(view, callback, param)
    }

    /**
     * Shows a dialog marked not cancelable, with continue and cancel buttons wired to the given
     * listener. For a null context nothing is shown, so the listener is never called and the page
     * gets no reply.
     */
    fun showDownloadConfirm(context: Context?, callback: DialogParams.OnClickListener) {
        if (context == null) return
        val dialogParams = DialogParams()
        dialogParams.cancelable = false
        dialogParams.content = context.getString(R.string.gp_game_download_download_no_wifi_confirm)
        dialogParams.positiveText = context.getString(R.string.continuation)
        dialogParams.negativeText = context.getString(R.string.cancel)
        dialogParams.listener = callback
        DialogHelper.showDialog(context, dialogParams)
    }

    /**
     * Reads "pkg" from the page's JSON and asks the server for that package's details. The flow
     * continues in DetailRequestCallback, which ends in handleDownload or a result of 0. A missing
     * or unparsable package replies 0 at once. The loading indicator shown here is dismissed by
     * DetailRequestCallback, and both sides cast the activity to BaseActivity, so the host must be
     * one.
     */
    fun openAppByPackage(
        activity: Activity?,
        param: String,
        callback: String?,
        view: WebView?
    ) {
        if (activity == null) return

        var packageName: String

        try {
            val json = JSONObject(param)
            packageName = json.getString("pkg")

            try {
                json.getString("appName")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } catch (e: JSONException) {
            packageName = ""
            e.printStackTrace()
        }

        if (TextUtils.isEmpty(packageName)) {
            sendResultCode(activity, view, callback, 0)
            return
        }
        // Passes the package with id 0. openGameById does the opposite, passing an empty package
        // with a game id.
        val requestSucc = DetailRequest.requestDetail(packageName, 0L, DetailRequestCallback(activity, this, view, callback))

        // The loading indicator is shown only when requestDetail returns true. On false the page
        // is answered with 0 directly.
        if (requestSucc) {
            (activity as BaseActivity).showLoading()
        } else {
            sendResultCode(activity, view, callback, 0)
        }
    }

    /**
     * Loads a javascript: URL that calls the page function named by callback, with 200 as the
     * first argument and an object of user and device fields. The nickname has backslashes doubled
     * before single quotes are escaped; in the reverse order, the backslash added before each
     * quote would itself be doubled and the quote would end the literal. For example O'Neil
     * becomes O\'Neil. UserInfoInjectedEvent is posted after loadJavascript returns.
     */
    fun injectLoginInfo(view: WebView?, callback: String) {
        val user = UserInfoManager.getUserInfo()
        val device = DeviceInfoProvider.getPhoneInfo()
        loadJavascript(String.format(
            "javascript:void((function(){%s(%s,{login_Key:'%s',uuid:'%s',uin:'%s',productID:'%s',version:'%s',platformType:'%s',packageName:'%s',channelID:'%s',nick_name:'%s',vip_level:'%s',small_head_icon:{thumbnail_url:'%s'}})})())",
            callback,
            "200",
            user.loginKey,
            device.uuid,
            user.uin.toString() + "",
            device.productId.number.toString() + "",
            device.version,
            Integer.valueOf(device.platformType.number).toString() + "",
            if (packageName == null) "" else packageName,
            Integer.valueOf(AdConfig.channelId).toString() + "",
            user.nickName?.replace("\\", "\\\\")?.replace("'", "\\'"),
            user.vipLevel.toString() + "",
            user.headImgUrl
        ), view)

        val event = UserInfoInjectedEvent()
        EventBus.getDefault().post(event)
    }

    /**
     * Starts a download for a detail record and answers the page. The reply is 0 when the record
     * has no base, no package file or an empty URL, or when AppInstallChecker says the package is
     * installed. Otherwise the download is started, and the reply is 1 if
     * DownloadHelper.getTaskKey returned an empty key and 2 if not. The key is read before
     * startDownload is called.
     */
    fun handleDownload(
        appModel: SoftDataProto?, activity: Activity?, callback: String?, view: WebView?
    ) {
        if (appModel?.base == null
            || appModel.base.packageFile == null || TextUtils.isEmpty(appModel.base.packageFile.url)) {
            Logger.log("WebViewJSManager", "游戏没有下载链接")
            sendResultCode(activity, view, callback, 0)
            return
        }
        if (AppInstallChecker.getInstance().isInstalled(AppContext.getContext(), appModel.base.pkgName)) {
            Logger.log("WebViewJSManager", "游戏已经安装")
            sendResultCode(activity, view, callback, 0)
            return
        }

        val referPage = DownloadHelper.getTaskKey(appModel)
        val downloadData = DownloadData.Builder(appModel)
        // The builder gets a SoftDownloadHandler that wraps the record with a
        // DefaultDownloadCallback. This method sends the page no progress, only the code below.
        downloadData.setHandler(SoftDownloadHandler(appModel, DefaultDownloadCallback()))

        DownloadHelper.startDownload(
            downloadData.build()
        )

        if (TextUtils.isEmpty(referPage)) {
            sendResultCode(activity, view, callback, 1)
        } else {
            sendResultCode(activity, view, callback, 2)

        }
    }

    /**
     * Maps a payment result to "1" for error codes 0 and 7 and to "0" for every other code. With a
     * WebView, the reply, and the reload after a "1", are posted to the view's queue, so they run
     * on its UI thread after this call returns. Without a view the reply goes out at once and
     * nothing is reloaded.
     */
    fun onPayResult(
        view: WebView?, callback: String, result: GPPayResult
    ) {
        if (view != null) {
            view.post {
                when (result.mErrCode) {
                    0, 7 -> {
                        sendCallback(null, callback, "1", true, view)
                        view.reload()
                    }
                    else -> sendCallback(null, callback, "0", true, view)
                }
            }
        } else {
            when (result.mErrCode) {
                0, 7 -> sendCallback(null, callback, "1", true, view)
                else -> sendCallback(null, callback, "0", true, view)
            }
        }
    }

    /**
     * Moves result handling onto the activity's UI thread with runOnUiThread, since it shows a
     * toast and calls into the page. The activity must still be non-null when the share result
     * arrives, or the !! throws.
     */
    fun postShareResult(
        sourceName: String?, shareTypeStr: String, view: WebView?, callback: String, result: ShareResult
    ) {
        activity!!.runOnUiThread {
            reportShareResult(result, sourceName, shareTypeStr, view, callback)
        }
    }

    /**
     * Converts a share result into the page's state and reports statistics. resultCode 1 becomes
     * state 2. resultCode 2 becomes state 1 and also reports event 1701. Anything else becomes 0.
     * The page then gets {"result":state,"channel":id}, with the id from ShareManager. Event 1723
     * is reported for every result, so resultCode 2 produces two reports. For example, resultCode
     * 2 on a channel with id 3 sends {"result":1,"channel":3}.
     */
    fun reportShareResult(
        result: ShareResult, sourceName: String?, shareTypeStr: String,
        view: WebView?, callback: String
    ) {
        // The user sees the raw result's toString before any mapping happens.
        ToastUtils.show(result.toString())

        var state = 0
        when (result.resultCode) {
            1 -> state = 2
            2 -> {
                state = 1
                val gameAction: StatisticsManager.StatEvent = StatisticsManager.getInstance().newEvent()
                gameAction.put("page", "活动")
                gameAction.put("sourceName", sourceName)
                gameAction.put("channelName", ShareChannelUtil.getChannelName(result.channel))
                gameAction.put("shareType", shareTypeStr)
                gameAction.report(1701)
            }
            else -> state = 0
        }

        // A JSON failure skips the page reply and the log line, but the 1723 report below still
        // runs.
        try {
            val channal = ShareChannelUtil.getChannelId(result.channel)
            val json = JSONObject()
            json.put("result", state)
            json.put("channel", channal)
            val param = json.toString()
            invokeCallback(view, callback, param)

            Logger.log("WebViewJSManager", "share-json:$json")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val gameAction: StatisticsManager.StatEvent = StatisticsManager.getInstance().newEvent()
        gameAction.put("page", "活动")
        gameAction.put("sourceName", sourceName)
        gameAction.put("channelName", ShareChannelUtil.getChannelName(result.channel))
        gameAction.put("shareType", shareTypeStr)
        gameAction.report(1723)
    }

    /**
     * Lists the page-facing bridge names. They do not all match the override names in this class,
     * for example download_pkg beside downloadPackage and notifyOpenMonthlycardResult beside
     * notifyOpenMonthlyCardResult.
     */
    override fun getJsFunctionNames(): Array<String> {
        return arrayOf(
            "query", "jumpToZone", "jumpToLogin", "jumpToBindPhone", "showToast",
            "getAuthentication", "setWebViewTitle", "openWebView", "showConfirm", "saveImageToLocal",
            "authorize", "download_pkg", "openCharge", "jumpToPage", "logout", "openApplication",
            "closeQrCodeWebView", "share", "makeReservationSucc", "openBindPhoneView",
            "jumpToTaskList", "jumpToMyAppPage", "openRealPersonView",
            "jumpToAppDetailPage", "openBrowser", "jumpToHomePage", "jumpToChoosePic",
            "refreshUserData", "jumpToMyQuestionAndAnswer", "gameFavoriteOperation", "jumpToMyInfo",
            "notifyOpenMonthlycardResult", "giftDetailOperation", "openWebViewV2", "exitH5Game",
            "closeWebView", "openVoucherList", "jumpToMyIncome", "jumpToBillRecord", "jumpToWithdraw",
            "doGameReservation", "qaOperation", "refreshRebateNotice", "jumpToLeaderBoard",
            "jumpToGiftList", "notifyNewUserGiftResult", "weChatAuthorize", "jumpAllReservationGameList",
            "strategyOperation", "refreshLikeStrategy", "communityDataOperation", "savePictureByBase64",
            "openScheme", "shareSmallGame", "jumpToAccountRecycle", "jumpSmallGamePage",
            "voucherDetailOperation", "jumpMainTab", "jumpToCommunityPage","startQQGame"
        )
    }

    /**
     * Ignores param and replies with the current buildLoginParams string.
     */
    override fun getAuthentication(view: WebView?, callback: String, param: String) {
        invokeCallback(view, callback, buildLoginParams())
    }

    /**
     * Sends the same javascript: call as injectLoginInfo, with fdid, oaid, aaid, vaid, imei and
     * android_id added to the object, and posts no UserInfoInjectedEvent. The format string has
     * nineteen %s slots matching the nineteen arguments that follow, so adding a field means
     * adding both a slot and an argument in the same position.
     */
    override fun query(view: WebView?, callback: String) {
        val user = UserInfoManager.getUserInfo()
        val device = DeviceInfoProvider.getPhoneInfo()
        loadJavascript(
            String.format(
                "javascript:void((function(){%s(%s,{login_Key:'%s',uuid:'%s',uin:'%s',productID:'%s',version:'%s',platformType:'%s',packageName:'%s',channelID:'%s',nick_name:'%s',vip_level:'%s',small_head_icon:{thumbnail_url:'%s'},fdid:'%s',oaid:'%s',aaid:'%s',vaid:'%s',imei:'%s',android_id:'%s'})})())",
                callback,
                "200",
                user.loginKey,
                device.uuid,
                user.uin.toString() + "",
                device.productId.number.toString() + "",
                device.version,
                Integer.valueOf(device.platformType.number).toString() + "",
                if (packageName == null) "" else packageName,
                Integer.valueOf(AdConfig.channelId).toString() + "",
                user.nickName?.replace("\\", "\\\\")?.replace("'", "\\'"),
                user.vipLevel.toString() + "",
                user.headImgUrl,
                device.fdid,
                device.oaid,
                device.aaid,
                device.vaid,
                device.imei,
                device.androidId
            ), view)
    }

    /**
     * Starts phone binding and replies with login params whatever errCode comes back. The params
     * are built when the result arrives, so they reflect the account after binding.
     */
    override fun jumpToBindPhone(param: String, callback: String, view: WebView?) {
        if (activity == null) {
            return
        }
        val userCenterEngine = UserCenterEngine.getInstance()
        userCenterEngine.startPhoneBind(activity!!, object : LoginCallback {
            override fun onResult(errCode: Int) {
                Logger.log("WebViewJSManager", "onBindFinish errCode:$errCode")
                invokeCallback(view, callback, buildLoginParams())
            }
        })
    }

    /**
     * An existing session is logged out before the login screen opens. Only errCode 0 produces a
     * reply, so a cancelled or failed login leaves the page's callback uncalled.
     */
    override fun jumpToLogin(param: String, callback: String, view: WebView?) {
        if (activity == null) {
            return
        }
        if (UserInfoManager.getUserInfo().isLoggedIn) {
            UserInfoManager.logout()
        }

        val userCenterEngine = UserCenterEngine.getInstance()
        userCenterEngine.login(activity!!, object : ResultCallback {
            override fun onFinish(errCode: Int) {
                Logger.log(
                    "WebViewJSManager",
                    "jsCallback_jumpToLoginByWebview onLoginFinish errCode:$errCode"
                )
                if (errCode == 0) {
                    invokeCallback(view, callback, buildLoginParams())
                }
            }
        })
    }

    override fun openBillRecord(param: String, callback: String, view: WebView?) {
        ViewJumpManager.openBill(

            AppContext.getContext()
        )
    }

    override fun openReservationList(param: String?, callback: String?, view: WebView?) {
        ViewJumpManager.openMyReservation(
        )
    }

    /**
     * Turns page_name and the optional page_params object, serialized back to a string, into an
     * Intent with ConnectActivity.getJumpIntent. The reply is 0 when the activity was started and
     * 1 when no intent exists or anything throws, including a missing page_name or a page_params
     * that is not an object. An empty page_name returns with no reply at all.
     */
    override  fun jumpToPage(param: String, callback: String, view: WebView?) {
        if (activity == null) {
            return
        }
        try {
            val json = JSONObject(param)
            val pageString = json.getString("page_name")
            if (TextUtils.isEmpty(pageString)) return
            var pageParams = ""
            if (json.has("page_params")) {
                pageParams = json.getJSONObject("page_params").toString()
            }

            val it = ConnectActivity.getJumpIntent(
                activity, pageString, pageParams
            )

            if (it == null) {
                invokeCallback(view, callback, buildResultJson(1))
            } else {
                activity!!.startActivity(it)
                invokeCallback(view, callback, buildResultJson(0))
            }

        } catch (Ex: Exception) {
            Logger.log("WebViewJSManager", "jsCallback_jumpToPage ex, $Ex")
            invokeCallback(view, callback, buildResultJson(1))
        }
    }

    /**
     * Hands the raw param to the listener, which must be non-null here. authorize and
     * setWebViewTitle instead skip a null listener.
     */
    override fun handlePageAction(param: String) {
        listener!!.onPageAction(param)
    }

    override fun closeWebView() {
        if (activity != null) activity!!.finish()
    }

    override fun openWebView(url: String) {
        if (activity == null) {
            return
        }
        ViewJumpManager.openWebView(
            activity!!,
            "",
            url,
            false,
            packageName
        )

    }

    /**
     * Delegates to the listener with the param and the callback name, and sends no reply itself.
     * With no listener the call does nothing.
     */
    override fun authorize(param: String, callback: String, view: WebView?) {

        listener?.onCallbackAction(param, callback)
    }

    /**
     * Asks WeChatAuthHelper for an auth code. An empty code replies {"result":1,"message":"code is
     * empty"} and stops. Otherwise a loading dialog is shown and the code is sent to
     * AccountRequest. The rest of the flow is in AccountCallback, which dismisses the dialog and
     * relays the server's answer.
     */
    override fun weChatAuthorize(callback: String?, view: WebView?) {
        WeChatAuthHelper.requestAuthCode(object :
            WeChatAuthHelper.AuthCodeListener {
            override fun onCodeReceived(code: String?) {
                if (TextUtils.isEmpty(code)) {
                    val err = JSONObject()
                    err.put("result", 1)
                    err.put("message", "code is empty")
                    invokeCallback(view, callback, err.toString())
                    return
                }
                LoadingDialogManager.getInstance().show("授权中...")

                val requestSucc = AccountRequest.requestWeChatLogin(code!!, AccountCallback(this@WebViewJsManager, view, callback))

                // When requestWeChatLogin returns false the dialog is closed here, and the page
                // gets no reply.
                if (!requestSucc) {
                    LoadingDialogManager.getInstance().dismiss()

                }
            }
        })
    }

    /**
     * Finishes a WeChat login started by weChatAuthorize. It dismisses the loading dialog,
     * refreshes stored user info on a successful result, and relays the server's result code and
     * message to the page.
     */
    class AccountCallback(
        private val manager: WebViewJsManager,
        private val view: WebView?,
        private val callback: String?
    ) : RequestCallback {

        override fun onSuccess(result: RequestResult?) {
            // A null result goes to onFailure, which also dismisses the dialog.
            if (result == null) {
                onFailure(result)
                return
            }
            LoadingDialogManager.getInstance().dismiss()

            // data is cast to AccountProto without a check, so any other type throws here.
            val userLoginResponse = result.data as AccountProto
            // Result 0 starts a user-info refresh with no listener. The reply below is sent
            // without waiting for that refresh to finish.
            if (userLoginResponse.result == 0) {
                UserInfoManager.updateUserInfo(null)
            }
            try {
                val err = JSONObject()
                // Both outcomes are sent in this shape, so {"result":0,"message":...} is how the
                // page sees success.
                err.put("result", userLoginResponse.result)
                err.put("message", userLoginResponse.msg)
                manager.invokeCallback(view, callback, err.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        /**
         * Only shows the server's message as a toast, when the response has data and a non-empty
         * msg. No reply goes to the page from here.
         */
        override fun onFailure(result: RequestResult?) {
            LoadingDialogManager.getInstance().dismiss()
            if (result?.data != null) {
                val userLoginResponse = result.data as AccountProto
                if (!TextUtils.isEmpty(userLoginResponse.msg)) {
                    ToastUtils.show(userLoginResponse.msg)
                }
            }

        }

        override fun onProgress(p0: Int, p1: Int) {
        }
    }

    /**
     * Asks for confirmation before saving url. The download itself happens in
     * SaveImageDialogListener after the user confirms, and the page is not called back either way.
     */
    override fun saveImageToLocal(url: String) {
        if (activity == null) {
            return
        }

        val dialogParams = DialogParams()
        dialogParams.setShowTitle(true)
        dialogParams.setTitle(activity!!.getString(R.string.tips))
        dialogParams.setCancelable(false)
        dialogParams.setPositiveText(activity!!.getString(R.string.gp_game_sdk_fv_text_btn_save_image))
        dialogParams.setNegativeText(activity!!.getString(R.string.cancel))
        dialogParams.setContent(activity!!.getString(R.string.gp_game_sdk_fv_text_save_image))
        dialogParams.setListener(SaveImageDialogListener(url, this))
        DialogHelper.showDialog(activity, dialogParams)
    }

    /**
     * Handles the buttons of the save-image dialog. It holds the url and the manager so the
     * download can run after the dialog is gone.
     */
    class SaveImageDialogListener(private val url: String, private val manager: WebViewJsManager
    ) : DialogParams.OnClickListener {

        override fun onConfirmClick(dialog: Dialog, context: Context) {
            // FileDownloader.download returns its success directly, so it runs on a new thread.
            // The dialog is dismissed right away without waiting.
            Thread { saveImage(url, manager, context) }.start()

            dialog.dismiss()
        }

        override fun onCancelClick(dialog: Dialog, context: Context) {
            dialog.dismiss()
        }

        companion object {

            internal fun saveImage(url: String, manager: WebViewJsManager, context: Context) {


                val fileName = (Uri.parse(url).encodedPath ?: "").substringAfterLast('/')
                val extension = if (fileName.contains('.')) fileName.substring(fileName.lastIndexOf(".")) else ""
                val savePath = "" + AppPaths.SAVE_PATH + System.currentTimeMillis() + extension

                Logger.log("WebViewJSManager", "url $url")
                Logger.log("WebViewJSManager", "savePath $savePath")
                // Only success is reported, through showToast with the saved path on a second
                // line. A failed download is silent.
                if (FileDownloadUtils.download(url, savePath)) {
                    manager.showToast(context.getString(R.string.gp_game_sdk_fv_text_save_image_success) + "\n" + savePath)
                }
            }
        }
    }

    override fun openHomePage() {

        ViewJumpManager.openMainTab(
            activity
        )
    }

    /**
     * Shows the text through the host activity. Any host that is not a SimpleWebViewActivity is
     * cast to BaseActivity, so other host types throw. Empty text is ignored.
     */
    override fun showToast(param: String) {
        if (activity == null) return
        if (!TextUtils.isEmpty(param)) {
            if (activity is SimpleWebViewActivity) {
                (activity as SimpleWebViewActivity).showToastText(param)
            } else {
                (activity as BaseActivity).showToastText(param)
            }
        }

    }

    /**
     * Posts MonthlyCardResultEvent only when the page reports result 1. Bad JSON is printed and
     * ignored, and the page is never answered.
     */
    override fun notifyOpenMonthlyCardResult(param: String?, callback: String?, view: WebView?) {
        try {
            val json = JSONObject(param)
            val result = json.getInt("result")
            if (result == 1) {
                val event = MonthlyCardResultEvent()
                EventBus.getDefault().post(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unlike jumpToBindPhone, replies with {"result":1} for errCode 0 and {"result":0} for
     * anything else, instead of login params.
     */
    override fun openBindPhoneView(param: String, callback: String, view: WebView?) {
        if (activity == null) return
        val userCenterEngine = UserCenterEngine.getInstance()
        userCenterEngine.startPhoneBind(activity!!, object : LoginCallback {
            override fun onResult(errCode: Int) {
                var result = 0
                if (errCode == 0) {
                    result = 1
                } else {
                    result = 0
                }
                try {
                    val rspJson = JSONObject()
                    rspJson.put("result", result)
                    Logger.log("WebViewJSManager", "openBindPhoneView--result:$rspJson")
                    invokeCallback(view, callback, rspJson.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Opens the user info screen and registers a result listener through
     * GPUserBaseActivity.setResultListener, which is called on the class, so a second call before
     * a result replaces the first page's listener. Scenes map to the page's type as 2 to "1", 3 to
     * "0", 4 to "2" and others to "unknown", and succ becomes "1" or "0". For example, scene 4
     * with success sends {"type":"2","result":"1"}.
     */
    override fun openMyInfo(callback: String?, view: WebView?) {
        ViewJumpManager.openMyInfo()
        GPUserBaseActivity.setResultListener(object : GPUserBaseActivity.ResultListener {
            override fun onResult(scene: Int, succ: Boolean) {
                val type = when(scene) {
                    2 -> {
                        "1"
                    }
                    3-> {
                        "0"
                    }
                    4 -> {
                        "2"
                    }
                    else -> {
                        "unknown"
                    }
                }

                try {
                    val json = JSONObject()
                    json.put("type", type)
                    json.put("result", if (succ) "1" else "0")
                    invokeCallback(view, callback, json.toString())
                    // Clearing after the reply makes the listener fire once. This line is not
                    // reached if the JSON step throws.
                    GPUserBaseActivity.setResultListener(null)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun openMyIncome() {
        ViewJumpManager.openMyIncome()
    }

    /**
     * Syncs native state after the page changed something, but only when the page reports result
     * 1; otherwise, and on bad JSON, nothing happens and no reply is sent. id and operateType are
     * required integers.
     */
    override fun communityDataOperation(param: String, callback: String, view: WebView?) {
        try {
            val json = JSONObject(param)
            val result = json.getInt("result")
            if (result == 1) {
                val id = json.getInt("id")
                val operateType = json.getInt("operateType")

                // operateType 1 cancels the favorite in GameDataManager and posts
                // FavoriteChangedEvent with type 11102. 3 only posts StrategyStateEvent with state
                // 3. 2 reads a required "count" and posts CommentCountEvent. Other values are
                // ignored. strategyOperation handles the same codes, but also calls likeStrategy
                // for 3 and adds 4.
                when (operateType) {
                    1 -> {
                        GameDataManager.getInstance().cancelFavorite(id.toLong())
                        val event = FavoriteChangedEvent()
                        event.setId(id.toLong())
                        event.setType(11102)
                        EventBus.getDefault().post(event)
                    }
                    3 -> {
                        val event = StrategyStateEvent()
                        event.setId(id.toLong())
                        event.setState(3)
                        EventBus.getDefault().post(event)
                    }
                    2 -> {
                        val commentCount = json.getInt("count")
                        val event = CommentCountEvent()
                        event.setId(id.toLong())
                        event.setCount(commentCount)
                        EventBus.getDefault().post(event)
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens a banner target from the page. A "type" other than 1 just opens the main tab. For type
     * 1, bannerId is required and applicationType is optional; when it is missing or not an
     * integer, the app's product type number is used. The jump info always carries the app's own
     * product type, while the handler is chosen by applicationTab. type and bannerId arrive as
     * strings and are parsed, so "1" and "42" are accepted.
     */
    override fun openBanner(param: String, callback: String, view: WebView?) {
        var bannerType = 0
        var bannerId = 0

        var applicationTab: Int = AdConfig.productType.number

        try {
            val json = JSONObject(param)
            bannerType = Integer.parseInt(json.getString("type"))
            if (bannerType != 1) {
                ViewJumpManager.openMainTab(activity)
                return
            }

            bannerId = Integer.parseInt(json.getString("bannerId"))
            try {
                applicationTab = json.getInt("applicationType")
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        val builder = BannerJumpInfo()
        builder.setProductId(AdConfig.productType.number)
        builder.setBannerId(bannerId)
        builder.setBannerType(bannerType)
        builder.setFromH5(true)

        // The handler is set on the shared BannerJumpManager instance just before jump, so it also
        // stays set for later jumps until replaced.
        BannerJumpManager.getInstance().setHandler(BannerHandlers.HANDLERS.get(applicationTab))
        BannerJumpManager.getInstance().jump(builder, null)

    }

    /**
     * The parameter holds the whole JSON the page sent, and openAppByPackage later reads "pkg"
     * from the same string. When is_contrl_by_cloud is 1 and CloudControlManager disallows
     * downloads, the page gets 0 and nothing else happens. On a mobile connection the user must
     * confirm first. Cancelling only dismisses the dialog, so the page gets no reply.
     */
    override fun downloadPackage(gamePkgName: String, callback: String, view: WebView?) {

        var isCloudCtrl = 0
        try {
            val json = JSONObject(gamePkgName)
            isCloudCtrl = json.optInt("is_contrl_by_cloud", 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        if (isCloudCtrl == 1 && !CloudControlManager.isCloudDownloadAllowed()
        ) {
            sendResultCode(activity, view, callback, 0)
            return
        }


        if (isNetworkAvailable()) {
            showDownloadConfirm(activity, object :
                DialogParams.OnClickListener {

                override fun onCancelClick(dialog: Dialog, context: Context) {
                    dialog.dismiss()
                }

                override fun onConfirmClick(dialog: Dialog, context: Context) {
                    dialog.dismiss()
                    openAppByPackage(getActivity(), gamePkgName, callback, view)
                }
            })
        } else {
            openAppByPackage(activity, gamePkgName, callback, view)
        }



    }

    override fun openMyAppPage(param: String, callback: String, view: WebView?) {
        ViewJumpManager.openMainTabAndRefresh(activity)
    }

    /**
     * Opens "url" through CommonUtils.openUrlInBrowser with the application context. A missing url
     * or bad JSON does nothing, and no reply is sent in any case.
     */
    override fun openBrowser(param: String, callback: String, view: WebView?) {
        try {
            val json = JSONObject(param)
            val url = json.getString("url")
            if (!TextUtils.isEmpty(url)) {
                CommonUtils.openUrlInBrowser(
                    AppContext.getContext(), url
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }

    /**
     * tabId defaults to 0, and a -1 from the page is also turned into 0. For example {"tabId":2}
     * opens index 2, while {"tabId":-1}, a missing key, bad JSON or a null param all open index 0.
     */
    override fun openCommunityPage(param: String?) {
        var tabIndex = 0
        if (param != null) {
            val json: JSONObject
            try {
                json = JSONObject(param)
                if (json.has("tabId")) {
                    tabIndex = json.optInt("tabId")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        tabIndex = if (tabIndex == -1) 0 else tabIndex
        ViewJumpManager.openMainTabAndPost(
            activity,
            tabIndex
        )
    }

    /**
     * Shows a dialog marked not cancelable, with the page's title and content. It replies "1" on
     * OK and "0" on cancel through sendCallback, then dismisses. Both title and content are
     * required; a missing one is logged, and there is no dialog and no reply.
     */
    override fun showConfirm(param: String, callback: String, view: WebView?) {
        if (activity == null) return
        try {
            val json = JSONObject(param)
            val title = json.getString("title")
            val content = json.getString("content")
            val dialogParams = DialogParams()
            dialogParams.setShowTitle(true)
            dialogParams.setTitle(title)
            dialogParams.setCancelable(false)
            dialogParams.setPositiveText(activity!!.getString(R.string.ok))
            dialogParams.setNegativeText(activity!!.getString(R.string.cancel))
            dialogParams.setContent(content)
            dialogParams.setListener(object : DialogParams.OnClickListener {
                override fun onCancelClick(dialog: Dialog, context: Context) {
                    sendCallback(
                        getActivity(),
                        callback,
                        "0",
                        true,
                        view
                    )

                    dialog.dismiss()
                }

                override fun onConfirmClick(dialog: Dialog, context: Context) {
                    sendCallback(
                        getActivity(),
                        callback,
                        "1",
                        true,
                        view
                    )

                    dialog.dismiss()
                }
            })
            DialogHelper.showDialog(activity, dialogParams)
        } catch (Ex: Exception) {
            Logger.logException("WebViewJSManager", Ex)
        }

    }

    override fun openMyQuestionAndAnswer(view: WebView?, callback: String) {
        ViewJumpManager.openMyQuestionAnswer()
    }

    override fun openWithdraw(param: String, callback: String, view: WebView?) {
        val activity = activity ?: return
        ViewJumpManager.openWithdraw()
    }

    /**
     * Needs both "package" and "gameName". If either is missing, the user sees the open-failure
     * toast and nothing opens. The detail screen is opened with the given name and package and an
     * id of 0.
     */
    override fun openApplication(param: String, callback: String) {
        if (activity == null) return

        var mPackageName: String
        var mGameName: String

        try {
            val json = JSONObject(param)

            mPackageName = json.getString("package")
            mGameName = json.getString("gameName")

        } catch (e: JSONException) {
            e.printStackTrace()
            Logger.log("WebViewJSManager", "json 解析出错...")
            ToastUtils.show(activity!!, activity!!.getString(R.string.detail_open_fail))
            return
        }

        Logger.log("WebViewJSManager", "param:$mPackageName")
        ViewJumpManager.openGameDetail(
            activity!!, mGameName, mPackageName, 0L
        )
    }


    /**
     * Dispatches on the required "state" in the same way as handleGameOperation. 1 opens detail by
     * package. 3 launches the stored game with that gameId. 4 opens detail by numeric gameId when
     * isH5Game is 1 and otherwise downloads by package. Other states do nothing. gameId and
     * pkgName are required even for states that do not use them.
     */
    override fun exitH5Game(param: String?, callback: String?, view: WebView?) {
        if (param == null) {
            return
        }
        if (activity == null) {
            return
        }
        val json: JSONObject
        var opType: Int
        var gameId: String
        var gamePkg: String
        var isH5Game: Int
        try {
            json = JSONObject(param)
            opType = json.getInt("state")

            gameId = json.getString("gameId")
            gamePkg = json.getString("pkgName")

            isH5Game = json.optInt("isH5Game", 0)

            // In every handled state the activity is finished before the next screen starts.
            // finish only schedules the close, so the same activity can still serve as the context
            // for the call that follows.
            when (opType) {
                1 -> {
                    activity!!.finish()
                    ViewJumpManager.openGameDetailFromPkg(
                        activity!!, "", gamePkg
                    )

                }
                3 -> {
                    activity!!.finish()
                    // Looks up the locally stored game by gameId, converts it to a launchable item
                    // and launches it.
                    GameLauncher.getInstance().launch(GameItemConverter.convert(LocalGameStore.getInstance().findByGameId(gameId)), true)
                }
                4 -> {
                    activity!!.finish()
                    if (isH5Game == 1) {
                        // gameId.toLong() throws for a non-numeric id. The catch below swallows
                        // that after the activity has already been finished.
                        ViewJumpManager.openGameDetail(
                            activity!!, "", gamePkg, gameId.toLong()
                        )
                    } else {
                        DownloadHelper.downloadByPackage(gamePkg)
                    }

                }
                else -> {
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Asks StrategyManager to refresh liked strategies only when the page reports result 1 and a
     * user is logged in; otherwise it just logs. optInt makes a missing result count as 0.
     */
    override fun refreshLikeStrategy(param: String?, callback: String?, view: WebView?) {
        try {
            val json = JSONObject(param)
            val result = json.optInt("result")
            if (result == 1) {
                if (UserInfoManager.getUserInfo().isLoggedIn) {
                    StrategyManager.getInstance().refreshLikedStrategies()
                } else {
                    Logger.log("WebViewJSManager", "用户没登录")
                }
            } else {
                Logger.log("WebViewJSManager", "操作结果不成功")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens param as an ACTION_VIEW URI. The page gets 1 once startActivity returns, and 0 when
     * anything throws, such as a null param or no app able to handle the URI.
     */
    override fun openScheme(param: String?, callback: String, view: WebView?) {
        if (activity == null) {
            return
        }
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(param))
            activity!!.startActivity(intent)
            val json = JSONObject()
            json.put("result", 1)
            invokeCallback(view, callback, json.toString())

        } catch (e: Exception) {
            val json = JSONObject()
            json.put("result", 0)
            invokeCallback(view, callback, json.toString())
        }

    }

    /**
     * taskType arrives as a string, for example "3", and only 3 does anything, opening the
     * try-play task screen with 0L and false. A non-numeric value is caught.
     */
    override fun openTaskList(param: String) {
        try {
            val json = JSONObject(param)
            val taskType = Integer.parseInt(json.getString("taskType"))
            when (taskType) {
                3 -> {
                    ViewJumpManager.openTryPlayTask(
                        0L,
                        false
                    )
                }
                else -> {
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

    /**
     * Logs the time and passes the raw param to the listener as the title. A null listener drops
     * it.
     */
    override fun setWebViewTitle(param: String) {
        Logger.log(
            "WebViewJSManager_SimpleWebViewActivity",
            "setViewTitleFromWebview  " + System.currentTimeMillis()
        )
        listener?.onTitleChanged(param)



    }

    /**
     * Only a positive softDataId opens a detail screen. Zero, negative or missing ids do nothing,
     * and no reply is sent.
     */
    override fun openAppDetailPage(param: String, callback: String, view: WebView?) {
        if (activity == null) {
            return
        }
        try {
            val json = JSONObject(param)
            val softDataId = json.getLong("softDataId")
            if (softDataId > 0) {
                ViewJumpManager.openGameDetail(
                    activity!!, "", "", softDataId
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Logs out locally, then echoes the page's own param back as the callback payload.
     */
    override fun logout(param: String, callback: String, view: WebView?) {

        UserInfoManager.logout()

        invokeCallback(view, callback, param)


    }

    /**
     * Uses the same defaulting as openCommunityPage but reads the tabIndex key. optInt turns a
     * non-numeric value into 0, and -1 also becomes 0.
     */
    override fun openMainTab(param: String) {
        var tabIdFromH5 = -1

        try {
            val json = JSONObject(param)
            if (json.has("tabIndex")) {
                tabIdFromH5 = json.optInt("tabIndex")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        tabIdFromH5 = if (tabIdFromH5 == -1) 0 else tabIdFromH5
        ViewJumpManager.openMainTabByIndex(activity, tabIdFromH5)


    }

    /**
     * Opens a share dialog for text links, images or posts, and sends event 1700. Results come
     * back later through the listener into postShareResult. shareIcon, shareTitle, shareContent
     * and shareUrl are required keys, even if empty. Any exception, including a missing key,
     * aborts the share before any dialog and sends no reply.
     */
    override fun share(param: String, callback: String, view: WebView?) {
        if (activity == null) {
            return
        }
        try {
            val json = JSONObject(param)
            var shareIcon: String? = json.getString("shareIcon")
            var shareTitle = json.getString("shareTitle")
            val shareContent = json.getString("shareContent")
            var shareUrl = json.getString("shareUrl")
            val sharePic = if (json.has("sharePic")) json.getString("sharePic") else ""
            val shareType = if (json.has("shareType")) json.getInt("shareType") else 0

            // Empty fields fall back to other values. An empty icon becomes null, an empty title
            // or URL is taken from the WebView's current page, and empty content uses the
            // web_share_content string.
            if (TextUtils.isEmpty(shareIcon)) {
                shareIcon = null
            }
            if (TextUtils.isEmpty(shareTitle) && view != null) {
                shareTitle = view.title
            }
            val finalShareContent  = if (TextUtils.isEmpty(shareContent)) activity!!.getString(R.string.web_share_content) else shareContent
            if (TextUtils.isEmpty(shareUrl) && view != null) {
                shareUrl = view.url
            }
            // The labels only name the share kind for statistics: post for 2, image for 1, text
            // link otherwise.
            val shareTypeStr = when (shareType) {
                2 -> "帖子"
                1 -> "图片"
                else -> "文字链接"
            }

            // The listener passes shareUrl as the source name. It captures shareUrl after any
            // fallback to the view's URL.
            val callbackShareResultListener = ShareResultListener { result ->
                postShareResult(
                    shareUrl,
                    shareTypeStr,
                    view,
                    callback,
                    result
                )
            }

            // Post sharing needs both shareType 2 and the PI_LiuLiu_APP product. On other products
            // a type 2 request goes to the else branch and is shared as a link.
            if (shareType == 2 && AdConfig.productType === ProductType.PI_LiuLiu_APP) {
                val postsShareParam = PostShareParam()
                postsShareParam.setUrl(shareUrl)
                if (json.has("postTitle")) {
                    postsShareParam.setTitle(json.getString("postTitle"))
                }
                if (json.has("postContent")) {
                    postsShareParam.setContent(json.getString("postContent"))
                }
                if (json.has("sharePic")) {
                    postsShareParam.setPicture(json.getString("sharePic"))
                }
                if (json.has("gameIcon")) {
                    postsShareParam.setGameIcon(json.getString("gameIcon"))
                }
                if (json.has("gameName")) {
                    postsShareParam.setGameName(json.getString("gameName"))
                }
                if (json.has("label")) {
                    postsShareParam.setLabel(json.getString("label"))
                }
                if (json.has("postId")) {
                    // postId arrives as a string and is parsed to Long. A non-numeric id throws
                    // and aborts the whole share.
                    postsShareParam.setPostId(json.getString("postId").toLong())
                }
                if (json.has("replyCount")) {
                    postsShareParam.setReplyCount(json.getInt("replyCount"))
                }
                if (json.has("postType")) {
                    postsShareParam.setPostType(json.getInt("postType"))
                }
                val param = ShareParams.createPostParams(
                    shareUrl, shareTitle, shareIcon, finalShareContent, callbackShareResultListener,postsShareParam

                )
                // When InitManager.isShareChannelReduced is true, only channels 1, 2 and 4 are
                // offered; otherwise 5 is added.
                val shareChannelList: ArrayList<Int> = if (InitManager.isShareChannelReduced()) {
                    arrayListOf(1,2,4)
                } else {
                    arrayListOf(1,2,4,5)
                }

                ShareDialogFactory.createPostShareDialog(
                    this.activity,
                    param,
                    shareChannelList
                ).show()
            } else {
                val param = if (shareType == 1) {
                    ShareParams.createImageParams(
                        sharePic, shareTitle, shareIcon, finalShareContent, callbackShareResultListener
                    )
                } else {
                    ShareParams.createLinkParams(
                        shareUrl, shareTitle, shareIcon, finalShareContent, callbackShareResultListener
                    )
                }
                ShareDialogFactory.createShareDialog(this.activity, param).show()
            }

            // Event 1700 is reported as soon as the dialog is shown, before the user picks a
            // channel. Results report 1701 and 1723 later from reportShareResult.
            val gameAction: StatisticsManager.StatEvent = StatisticsManager.getInstance().newEvent()
            gameAction.put("page", "活动")
            gameAction.put("sourceName", shareUrl)
            gameAction.put("shareType", shareTypeStr)

            gameAction.report(1700)

        } catch (Ex: Exception) {
            Ex.printStackTrace()
        }


    }

    /**
     * Parses "id" as a Long, marks it reserved in ReservationManager and posts
     * ReservationSuccessEvent with it. An empty id does nothing, and a non-numeric one is caught
     * without a reply.
     */
    override fun makeReservationSucc(param: String) {
        try {
            val json = JSONObject(param)
            val commentIdStr = json.getString("id")
            if (!TextUtils.isEmpty(commentIdStr)) {
                val commentId = java.lang.Long.valueOf(commentIdStr)!!
                val r = ReservationManager.getInstance()
                r.markReserved(commentId)

                val event = ReservationSuccessEvent()
                event.setId(commentId)
                EventBus.getDefault().post(event)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

    /**
     * Removes the post with the integer postId through GameDataManager. Any failure is printed,
     * and no reply is sent.
     */
    override fun removeCommunityPost(param: String) {
        try {
            val json = JSONObject(param)
            val postId = json.getInt("postId")
            GameDataManager.getInstance().removePost(postId)
        } catch (Ex: Exception) {
            Ex.printStackTrace()
        }

    }

    /**
     * Refreshes user info and re-runs injectLoginInfo on both success and failure. The page is
     * always called back, with whatever user info is current.
     */
    override fun refreshUserData(view: WebView?, callback: String) {
        UserInfoManager.updateUserInfo(object :
            UserInfoManager.UserInfoListener {
            override fun onSuccess() {
                injectLoginInfo(view, callback)
            }

            override fun onFailure() {

                injectLoginInfo(view, callback)
            }
        })
    }

    /**
     * Decodes the base64 "byteStr" and writes it under AppPaths.SAVE_PATH with the page's
     * saveFileName. The page gets {"result":0} on success and {"result":1} on any failure,
     * including bad JSON, bad base64 or a name that resolves outside the save folder. A null param
     * returns with no reply.
     */
    override fun savePictureByBase64(param: String?, callback: String?, view: WebView?) {
        if (param == null) {
            return
        }
        var file: File?
        var inputStream: BufferedInputStream? = null
        var outputStream: BufferedOutputStream? = null

        var errCode = 1
        try {
            val jsonObject = JSONObject(param)
            val fileName = jsonObject.getString("saveFileName")
            var content = jsonObject.getString("byteStr")
            // Strips a data-URL header. For data:image/png;base64,AAAA, "base64," starts at index
            // 15, and adding its length of 7 gives 22, leaving AAAA.
            if (content.contains("base64")) {
                content = content.substring(content.indexOf("base64,") + 7)
            }
            val buffer = Base64Utils.decode(content)
            // Only one leading separator is removed, so /a.png becomes a.png before it is appended
            // to SAVE_PATH.
            val _fileName =
                if (fileName.startsWith(File.separator)) fileName.substring(1, fileName.length) else fileName
            val savePath = AppPaths.SAVE_PATH + _fileName
            file = File(savePath)
            // The containment check runs before any file is created, so a name such as ../x.png
            // throws and nothing is written.
            if (!isInSaveFolder(file)) {
                throw IOException("invalid file name: $fileName")
            }
            if (!file.exists()) {
                file.createNewFile()
            }

            inputStream = BufferedInputStream(ByteArrayInputStream(buffer))
            outputStream = BufferedOutputStream(FileOutputStream(file))
            // Copies in 4 KB chunks until read returns -1. An existing file is overwritten,
            // because FileOutputStream opens without append.
            val byteArray = ByteArray(1024 * 4)
            var byteCount = -1
            while ((inputStream.read(byteArray).apply { byteCount = this }) != -1) {
                outputStream.write(byteArray, 0, byteCount)
            }
            outputStream.flush()
            try {
                inputStream.close()
                outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Success is set only after both flush and the close attempt, so any earlier exception
            // leaves errCode at 1.
            errCode = 0
        } catch (Ex: Exception) {
            Ex.printStackTrace()
            errCode = 1
            try {
                inputStream?.close()

                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()

            }
        }

        try {
            val resultJson = JSONObject()
            resultJson.put("result", errCode)
            invokeCallback(view, callback, resultJson.toString())
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }


    }

    /**
     * Decides whether file resolves inside the save folder. A SAVE_PATH ending in a separator is
     * the folder itself; otherwise its parent is used, because SAVE_PATH acts as a name prefix.
     * Both sides are compared as canonical paths with a trailing separator. For example, with
     * SAVE_PATH /data/save/ the name ../x.png resolves to /data/x.png, which does not start with
     * /data/save/ and is rejected.
     */
    private fun isInSaveFolder(file: File): Boolean {
        val prefix = "" + AppPaths.SAVE_PATH
        val baseDir = when {
            prefix.isEmpty() -> File(".")
            prefix.endsWith(File.separator) -> File(prefix)
            else -> File(prefix).parentFile ?: File(".")
        }
        val basePath = baseDir.canonicalPath
        // The trailing separator stops a sibling such as /data/save2 from matching the base
        // /data/save.
        val baseWithSeparator = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(baseWithSeparator)
    }

    /**
     * Reserves reservationId through ReservationManager and relays whatever code its callback
     * gives as {"result":code}. Bad input is printed without a reply.
     */
    override fun doGameReservation(param: String, callback: String, view: WebView?) {
        try {
            val json = JSONObject(param)
            val reservationId = json.getInt("reservationId")
            ReservationManager.getInstance()
                .reserve(reservationId.toLong(), true, 0L, object :
                    ReservationManager.ReservationCallback {
                    override fun onResult(result: Int) {
                        try {
                            val json = JSONObject()
                            json.put("result", result)
                            invokeCallback(view, callback, json.toString())
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same shape as communityDataOperation. Only result 1 acts, and id and operateType are
     * required integers. Here 3 also likes the strategy in StrategyManager, and 4 removes it; both
     * post StrategyStateEvent with state 3. 1 cancels the favorite and posts FavoriteChangedEvent
     * type 11102, and 2 needs "count" for CommentCountEvent.
     */
    override fun strategyOperation(param: String, callback: String, view: WebView?) {
        try {
            val json = JSONObject(param)
            val result = json.getInt("result")
            if (result == 1) {
                val id = json.getInt("id")
                val operateType = json.getInt("operateType")
                when (operateType) {
                    1 -> {
                        GameDataManager.getInstance()
                            .cancelFavorite(id.toLong())


                        val event = FavoriteChangedEvent()
                        event.setId(id.toLong())
                        event.setType(11102)
                        EventBus.getDefault().post(event)
                    }
                    3 -> {
                        StrategyManager.getInstance()
                            .likeStrategy(id.toLong())


                        val event = StrategyStateEvent()
                        event.setId(id.toLong())
                        event.setState(3)
                        EventBus.getDefault().post(event)
                    }
                    2 -> {
                        val commentCount = json.getInt("count")
                        val commentEvent = CommentCountEvent()
                        commentEvent.setId(id.toLong())
                        commentEvent.setCount(commentCount)
                        EventBus.getDefault().post(commentEvent)
                    }
                    4 -> {
                        StrategyManager.getInstance()
                            .removeStrategy(id.toLong())


                        val event = StrategyStateEvent()
                        event.setId(id.toLong())
                        event.setState(3)
                        EventBus.getDefault().post(event)
                    }
                    else -> {
                    }
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The result listener is set on AccountRecycleManager before the screen opens, so a result
     * from that screen already has a receiver. Each result is relayed to the page as
     * {"result":code}.
     */
    override fun openAccountRecycle(param: String, callback: String, view: WebView?) {
        AccountRecycleManager.getInstance().setResultListener(object :
            AccountRecycleManager.ResultListener {
            override fun onResult(result: Int) {
                try {
                    val json = JSONObject()
                    json.put("result", result)
                    invokeCallback(view, callback, json.toString())

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })

        ViewJumpManager.openAccountRecycle()


    }

    /**
     * Posts NewUserGiftResultEvent only when the page reports result 1. Bad JSON is printed, and
     * the page is never answered.
     */
    override fun notifyNewUserGiftResult(param: String?, callback: String?, view: WebView?) {


        try {
            val json = JSONObject(param)
            val result = json.getInt("result")
            Logger.log("WebViewJsManager", "runnable json = $json")
            if (result == 1) {
                EventBus.getDefault().post(NewUserGiftResultEvent())
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Starts a QQ mini game when both appId and shareUrl are non-blank; otherwise the user sees a
     * parameter-error toast. scene is optional and is applied only when it parses as an integer,
     * so "abc" is ignored. The share URL and scene are set before startMiniGame. Nothing happens
     * at all for a null param or activity.
     */
    override fun startQQGame(param: String?, view: WebView?) {
        if (param != null && activity != null) {
            var appId = ""
            var shareUrl = ""
            var scene = ""
            try {
                val json = JSONObject(param)
                appId = json.optString("appId")
                shareUrl = json.optString("shareUrl")
                scene = json.optString("scene")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (!appId.isBlank() && !shareUrl.isBlank()) {
                val helper = QQMiniGameHelper.getInstance()
                helper.setShareUrl(shareUrl)
                if (!scene.isBlank()) {
                    scene.toIntOrNull()?.let { QQMiniGameHelper.setScene(it) }
                }
                helper.startMiniGame(activity!!, appId)
                return
            }
            ToastUtils.show("参数异常")
        }
    }

    /**
     * Opens the community page for the user whose uin arrives as a string. A missing, non-numeric
     * or zero uin returns without opening anything.
     */
    override fun openUserHomePage(param: String?) {
        if (param == null) {
            return
        }
        var uin: Long
        try {
            val json = JSONObject(param)
            uin = if (json.has("uin")) {
                json.optString("uin").toLong()
            } else {
                0L
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            uin = 0L
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            uin = 0L
        }
        if (uin == 0L) {
            return
        }
        ViewJumpManager.openCommunityPage(uin)
    }

    /**
     * Dispatches on the required "state". 1 opens detail by package. 3 launches the stored game
     * with that gameId. 4 opens detail by numeric gameId when isH5Game is 1 and otherwise
     * downloads by package. Other states do nothing. The activity is finished first in each
     * handled case, and no reply is sent.
     */
    override fun handleGameOperation(param: String?, callback: String?, view: WebView?) {
        if (param == null) {
            return
        }
        if (activity == null) {
            return
        }
        try {
            val json = JSONObject(param)
            val opType = json.getInt("state")
            val gameId = json.getString("gameId")
            val gamePkg = json.getString("pkgName")
            val isH5Game = json.optInt("isH5Game", 0)

            when (opType) {
                1 -> {
                    activity!!.finish()
                    ViewJumpManager.openGameDetailFromPkg(activity!!, "", gamePkg)
                }
                3 -> {
                    activity!!.finish()
                    GameLauncher.getInstance().launch(GameItemConverter.convert(LocalGameStore.getInstance().findByGameId(gameId)), true)
                }
                4 -> {
                    activity!!.finish()
                    if (isH5Game == 1) {
                        ViewJumpManager.openGameDetail(activity!!, "", gamePkg, gameId.toLong())
                    } else {
                        DownloadHelper.downloadByPackage(gamePkg)
                    }
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a game from its id, which arrives as a string. A missing, non-numeric or zero id shows
     * a parameter-error toast. Otherwise the details are requested, and a false return from
     * requestDetail shows the no-network toast straight away.
     */
    override fun openGameById(param: String?, view: WebView?) {
        if (param != null && activity != null) {
            var gameId = 0L
            try {
                val gameIdStr = JSONObject(param).optString("gameId", "")
                if (!TextUtils.isEmpty(gameIdStr)) {
                    gameId = gameIdStr.toLong()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            if (gameId == 0L) {
                ToastUtils.show("参数异常")
                return
            }
            if (!DetailRequest.requestDetail("", gameId, object : RequestCallback {
                    override fun onFailure(result: RequestResult) {
                        ToastUtils.show(R.string.gp_game_no_net)
                    }

                    override fun onSuccess(result: RequestResult) {
                        val data = result.data
                        if (data == null) {
                            onFailure(result)
                            return
                        }
                        val proto = data as GameDataProto
                        val list = proto.softDataList
                        // Succeeds only for result 0 with at least one entry in either list. The
                        // extra list's first entry is used when it has any, so with one extra and
                        // three normal entries the extra one wins. Every other outcome goes to
                        // onFailure and its no-network toast.
                        if (proto.result == 0 && list != null && (list.softDataCount > 0 || list.extraSoftDataCount > 0)) {
                            // the extra list takes precedence when it has entries
                            val softData = if (list.extraSoftDataCount > 0) {
                                list.getExtraSoftData(0)
                            } else {
                                list.getSoftData(0)
                            }
                            if (softData == null) {
                                onFailure(result)
                                return
                            }
                            // Type 106 entries open through openH5Game using the package file URL,
                            // and show a not-found toast when that URL is empty. All other types
                            // open the detail screen with the entry's name, package and id.
                            if (softData.base.type == 106) {
                                if (TextUtils.isEmpty(softData.base.packageFile.url)) {
                                    ToastUtils.show("游戏不存在")
                                } else {
                                    ViewJumpManager.openH5Game(
                                        getActivity()!!,
                                        gameId.toString(),
                                        "",
                                        softData.base.packageFile.url,
                                        softData.base.appName,
                                        "H5页面",
                                        false
                                    )
                                }
                            } else {
                                ViewJumpManager.openGameDetail(
                                    getActivity()!!,
                                    softData.base.appName,
                                    softData.base.pkgName,
                                    softData.base.id
                                )
                            }
                            return
                        }
                        onFailure(result)
                    }

                    override fun onProgress(p0: Int, p1: Int) {
                    }
                })) {
                ToastUtils.show(R.string.gp_game_no_net)
            }
        }
    }

    /**
     * Opens the leaderboard for the integer boardId. Bad input is printed, and no reply is sent.
     */
    override fun openLeaderBoard(param: String?, callback: String?, view: WebView?) {
        if (param != null) {
            try {
                val boardId = JSONObject(param).getInt("boardId")
                ViewJumpManager.jumpToLeaderBoard(activity, boardId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Routes the pay result from ViewJumpManager.openRechargeAfterLogin into onPayResult, which
     * replies and may reload the page.
     */
    override fun openCharge(param: String, callback: String, view: WebView?) {
        val activity = activity ?: return
        ViewJumpManager.openRechargeAfterLogin(activity) { result -> onPayResult(view, callback, result) }
    }

    /**
     * Registers a RealNameCallback and replies {"result":1} for errCode 0 and {"result":0}
     * otherwise.
     */
    override fun openRealPersonView(param: String, callback: String, view: WebView?) {
        ViewJumpManager.withLoginCallback(object : RealNameCallback {
            override fun onResult(errCode: Int) {
                val result = if (errCode == 0) 1 else 0
                try {
                    val rspJson = JSONObject()
                    rspJson.put("result", result)
                    Logger.log("WebViewJSManager", "openRealPersonView--result:$rspJson")
                    invokeCallback(view, callback, rspJson.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Opens url in a new SimpleWebViewActivity with display flags from the page. isFullScreen is
     * true only for "YES". Orientation is vertical unless "orientations" is present and is
     * something other than "vertical". The share button is shown unless hiddenShareButton is
     * "YES". For example {"url":"u","orientations":"landscape"} opens u in landscape, not full
     * screen, with sharing shown. On bad JSON, values parsed before the error are kept, and the
     * activity still starts.
     */
    override fun openWebViewV2(param: String, callback: String, view: WebView?) {
        if (activity == null) {
            return
        }
        if (TextUtils.isEmpty(param)) {
            return
        }
        var url: String? = null
        var isFullScreen = false
        var needShowShare = true
        var isVertical = true
        try {
            val json = JSONObject(param)
            if (json.has("url")) {
                url = json.getString("url")
            }
            if (json.has("isFullScreen")) {
                isFullScreen = json.getString("isFullScreen") == "YES"
            }
            isVertical = if (json.has("orientations")) {
                json.getString("orientations") == "vertical"
            } else {
                true
            }
            if (json.has("hiddenShareButton")) {
                needShowShare = json.getString("hiddenShareButton") != "YES"
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val intent = Intent(activity, SimpleWebViewActivity::class.java)
        intent.putExtra("webview_url", url)
        intent.putExtra("INTENT_KEY_H5_GAME_IS_FULL_SCREEN", isFullScreen)
        intent.putExtra("INTENT_KEY_H5_GAME_ORIENTATION", isVertical)
        intent.putExtra("WEBVIEW_NEED_SHOW_SHARE", needShowShare)
        activity!!.startActivity(intent)
    }

    /**
     * For result 1 with operateType 1, posts StrategyStateEvent with state 4 for the id. Anything
     * else, or bad JSON, does nothing.
     */
    override fun qaOperation(param: String, callback: String, view: WebView?) {
        try {
            val json = JSONObject(param)
            if (json.getInt("result") == 1) {
                val id = json.getInt("id").toLong()
                if (json.getInt("operateType") == 1) {
                    val event = StrategyStateEvent()
                    event.setId(id)
                    event.setState(4)
                    EventBus.getDefault().post(event)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the host only when it is a SimpleWebViewActivity; other hosts stay open.
     */
    override fun closeQrCodeWebView() {
        val activity = activity
        if (activity != null && activity is SimpleWebViewActivity) {
            activity.finish()
        }
    }

    /**
     * Posts RebateNoticeEvent whatever the param holds.
     */
    override fun refreshRebateNotice(param: String?, view: WebView?) {
        EventBus.getDefault().post(RebateNoticeEvent())
    }

    /**
     * Implemented by the host: handlePageAction calls onPageAction, authorize calls
     * onCallbackAction, and setWebViewTitle calls onTitleChanged.
     */
    interface Listener {
        fun onPageAction(param: String?)

        fun onCallbackAction(param: String?, callback: String?)

        fun onTitleChanged(param: String?)
    }

    /**
     * Finishes the detail lookup started by openAppByPackage. It dismisses the loading indicator
     * through a BaseActivity cast in both outcomes. Then it either hands the first record to
     * handleDownload or answers the page with 0.
     */
    class DetailRequestCallback(
        private val activity: Activity,
        private val manager: WebViewJsManager,
        private val view: WebView?,
        private val callback: String?
    ) : RequestCallback {

        override fun onFailure(result: RequestResult) {
            Logger.log("WebViewJSManager", "DetailRequest.requestDetail onFailure")
            (activity as BaseActivity).dismissLoading()
            manager.sendResultCode(activity, view, callback, 0)
        }

        override fun onSuccess(result: RequestResult) {
            Logger.log("WebViewJSManager", "DetailRequest.requestDetail onSuccess")
            (activity as BaseActivity).dismissLoading()
            // data is cast to GameDataProto without a null check, so an empty success result
            // throws here after the indicator is dismissed.
            val proto = result.data as GameDataProto
            if (proto.result == 0) {
                val list = proto.softDataList
                if (list != null && list.softDataCount > 0) {
                    val softData = list.getSoftData(0)
                    // A missing first record or missing base replies 0 instead of reaching
                    // handleDownload. Unlike openGameById, only the normal list is checked, and
                    // the extra list is never used here.
                    if (softData == null || !softData.hasBase() || softData.base == null) {
                        manager.sendResultCode(activity, view, callback, 0)
                        return
                    }
                    manager.handleDownload(softData, activity, callback, view)
                } else {
                    manager.sendResultCode(activity, view, callback, 0)
                }
            } else {
                manager.sendResultCode(activity, view, callback, 0)
            }
        }

        override fun onProgress(p0: Int, p1: Int) {
        }
    }

}
