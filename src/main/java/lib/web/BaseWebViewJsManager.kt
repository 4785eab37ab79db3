/*
 * Routes calls from a WebView page to named Kotlin hooks and sends answers back to it as script. A
 * page can reach callNative only after bindWebView has turned on JavaScript and registered this
 * object. callNative runs on the WebView's background bridge thread: it checks the name against
 * the subclass's list, splits the JSON into a callback and a parameter, then moves to the main
 * thread, where dispatch picks the hook. The hooks are empty or thin defaults that a subclass
 * overrides. They answer through invokeCallback or sendCallback, which both end in loadJavascript
 * and fall back to the bound webView when no view is given.
 */
package lib.web

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.init.ViewJumpManager
import app.util.ToastUtils
import app.util.log.Logger
import common.util.AppContext
import org.json.JSONObject

/**
 * The JS bridge of the app's web pages. A page calls [callNative] with a function name and its
 * JSON ({"callback": "<js function>", "param": <object or string>}; without "param" the whole JSON
 * is the parameter); names the subclass lists in [getJsFunctionNames] are handed to their hooks on
 * the main thread. Replies go back into the page through evaluateJavascript ([invokeCallback],
 * [sendCallback], [loadJavascript]).
 */
abstract class BaseWebViewJsManager {
    /**
     * The hooks and evaluateJavascript both need the UI thread, but JavascriptInterface calls
     * arrive on a WebView background thread, so work is posted to the main looper from here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by bindWebView and null until then. dispatch hands it to every hook, and loadJavascript
     * falls back to it, so while it is null any script without an explicit view is dropped.
     */
    private var webView: WebView? = null

    /**
     * A name must be in this array and also have a branch in dispatch to reach a hook. A listed
     * name without a branch only logs a warning.
     */
    abstract fun getJsFunctionNames(): Array<String>

    /** Makes this bridge the page's "LLJsBridge" object. */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun bindWebView(view: WebView) {
        // Stored before the interface is added, so any page call that follows already has a view
        // to answer into.
        webView = view
        view.settings.javaScriptEnabled = true
        // The object becomes visible to pages loaded after this call, so bind before loading the
        // URL.
        view.addJavascriptInterface(this, JS_NAME)
    }

    /** A page's call: function name and its JSON. Unknown names are ignored. */
    @JavascriptInterface
    fun callNative(functionName: String?, json: String?) {
        // The name check comes first, so an unlisted or null name never has its JSON parsed and
        // never reaches the main thread.
        if (functionName == null || functionName !in getJsFunctionNames()) {
            Logger.w(TAG, "unknown js function $functionName")
            return
        }
        // These defaults are what the hooks get when the text is not a JSON object: an empty
        // callback, and the raw text as the parameter.
        var callback = ""
        var param = json ?: ""
        try {
            // A null json is parsed as an empty object, which gives an empty callback and an empty
            // parameter.
            val obj = JSONObject(json ?: "{}")
            // A missing callback becomes an empty string, and invokeCallback later treats that as
            // "no answer wanted".
            callback = obj.optString("callback", "")
            if (obj.has("param")) {
                // toString turns an object parameter into its JSON text and leaves a string
                // parameter bare. For example, {"callback":"cb","param":{"id":5}} gives param
                // {"id":5} and callback cb, while {"param":"hi"} gives param hi.
                param = obj.get("param").toString()
            }
        } catch (e: Exception) {
            // not JSON: the text itself is the parameter
        }
        // The lambda reads webView when it runs on the main thread, not at the moment the page
        // called.
        runOnMain { dispatch(functionName, param, callback, webView) }
    }

    /**
     * Several names share one hook (share and shareSmallGame, for example). A few names call
     * ViewJumpManager directly, so a subclass cannot override them.
     */
    private fun dispatch(name: String, param: String, callback: String, view: WebView?) {
        when (name) {
            "query" -> onGetUserInfo(view, callback)
            "jumpToZone" -> openUserHomePage(param)
            "jumpToLogin" -> jumpToLogin(param, callback, view)
            "jumpToBindPhone" -> jumpToBindPhone(param, callback, view)
            "showToast" -> showToast(param)
            "getAuthentication" -> getAuthentication(view, callback, param)
            "setWebViewTitle" -> setWebViewTitle(param)
            "openWebView" -> openWebView(param)
            "showConfirm" -> showConfirm(param, callback, view)
            "saveImageToLocal" -> saveImageToLocal(param)
            // the page's picture choice goes where "authorize" goes: to the screen's listener
            "authorize", "jumpToChoosePic" -> authorize(param, callback, view)
            "download_pkg" -> downloadPackage(param, callback, view)
            "openCharge" -> openCharge(param, callback, view)
            "jumpToPage" -> jumpToPage(param, callback, view)
            "logout" -> logout(param, callback, view)
            "openApplication" -> openApplication(param, callback)
            "closeQrCodeWebView" -> closeQrCodeWebView()
            "share", "shareSmallGame" -> share(param, callback, view)
            "makeReservationSucc" -> makeReservationSucc(param)
            "openBindPhoneView" -> openBindPhoneView(param, callback, view)
            "jumpToTaskList" -> openTaskList(param)
            "jumpToMyAppPage" -> openMyAppPage(param, callback, view)
            "openRealPersonView" -> openRealPersonView(param, callback, view)
            "jumpToAppDetailPage" -> openAppDetailPage(param, callback, view)
            "openBrowser" -> openBrowser(param, callback, view)
            "jumpToHomePage" -> openHomePage()
            "refreshUserData" -> onRefreshUserInfo(view, callback)
            "jumpToMyQuestionAndAnswer" -> openMyQuestionAndAnswer(view, callback)
            "jumpToMyInfo" -> openMyInfo(callback, view)
            "notifyOpenMonthlycardResult" -> notifyOpenMonthlyCardResult(param, callback, view)
            "giftDetailOperation" -> onGiftGameState(param, callback, view)
            "voucherDetailOperation" -> onVoucherGameState(param, callback, view)
            "openWebViewV2" -> openWebViewV2(param, callback, view)
            "exitH5Game" -> exitH5Game(param, callback, view)
            "closeWebView" -> closeWebView()
            "openVoucherList" -> ViewJumpManager.openVoucherCenter()
            "jumpToMyIncome" -> openMyIncome()
            "jumpToBillRecord" -> openBillRecord(param, callback, view)
            "jumpToWithdraw" -> openWithdraw(param, callback, view)
            "doGameReservation" -> doGameReservation(param, callback, view)
            "qaOperation" -> qaOperation(param, callback, view)
            "refreshRebateNotice" -> refreshRebateNotice(param, view)
            "jumpToLeaderBoard" -> openLeaderBoard(param, callback, view)
            "jumpToGiftList" -> ViewJumpManager.openMyGift(AppContext.getContext())
            "notifyNewUserGiftResult" -> notifyNewUserGiftResult(param, callback, view)
            "weChatAuthorize" -> weChatAuthorize(callback, view)
            "jumpAllReservationGameList" -> openReservationList(param, callback, view)
            "strategyOperation" -> strategyOperation(param, callback, view)
            "refreshLikeStrategy" -> refreshLikeStrategy(param, callback, view)
            "communityDataOperation", "gameFavoriteOperation" -> communityDataOperation(param, callback, view)
            "savePictureByBase64" -> savePictureByBase64(param, callback, view)
            "openScheme" -> openScheme(param, callback, view)
            "jumpToAccountRecycle" -> openAccountRecycle(param, callback, view)
            "jumpSmallGamePage" -> openGameById(param, view)
            "jumpMainTab" -> openMainTab(param)
            "jumpToCommunityPage" -> openCommunityPage(param)
            "startQQGame" -> startQQGame(param, view)
            else -> Logger.w(TAG, "no handler for js function $name")
        }
    }

    /** Calls the page's [callback] with [param] (a JSON text or a JS literal). */
    fun invokeCallback(view: WebView?, callback: String?, param: String?) {
        // With no callback name nothing is sent, even if a parameter was given.
        if (callback.isNullOrEmpty()) {
            return
        }
        // The parameter is pasted in unquoted, so it must already be a valid JS expression.
        // Callback cb with param {"ok":1} runs cb({"ok":1}), and an empty param runs cb().
        loadJavascript("$callback(${if (param.isNullOrEmpty()) "" else param})", view)
    }

    /** Calls the page's [callback] with [value], as a number/literal when [isRaw], else as a string. */
    fun sendCallback(activity: android.app.Activity?, callback: String?, value: String, isRaw: Boolean, view: WebView?) {
        // JSONObject.quote wraps the value in double quotes and escapes it, so hi becomes "hi" and
        // cb("hi") runs. With isRaw the value goes in as written, so 1 gives cb(1).
        invokeCallback(view, callback, if (isRaw) value else JSONObject.quote(value))
    }

    /** Runs [script] ("javascript:" prefix allowed) in the page, on the main thread. */
    fun loadJavascript(script: String, view: WebView?) {
        // The caller's view is preferred over the bound one. If neither exists, the script is
        // dropped without a log.
        val target = view ?: webView ?: return
        // evaluateJavascript takes bare source, so a javascript: prefix, as used in loadUrl-style
        // strings, is stripped first. For example, javascript:cb(1) runs cb(1).
        val code = script.removePrefix("javascript:")
        // evaluateJavascript must run on the UI thread. Its result callback is null, so whatever
        // the page's function returns is discarded.
        runOnMain { target.evaluateJavascript(code, null) }
    }

    private fun runOnMain(block: () -> Unit) {
        // Already on the main thread, the block runs inline and keeps its order with the code
        // around it. From any other thread it is queued behind pending main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    // Hooks, one per JS function; the subclass overrides those it handles.
    open fun showToast(param: String) {
        // The parameter is shown exactly as received, so an object parameter would appear as its
        // JSON text.
        ToastUtils.show(param)
    }

    /** "query": the user info for the page; a game bridge overrides it, the page bridge answers in [query]. */
    open fun onGetUserInfo(view: WebView?, callback: String) = query(view, callback)

    /** "refreshUserData": a game bridge overrides it, the page bridge answers in [refreshUserData]. */
    open fun onRefreshUserInfo(view: WebView?, callback: String) = refreshUserData(view, callback)

    /** "giftDetailOperation": a game's state button on a gift page. */
    open fun onGiftGameState(param: String?, callback: String?, view: WebView?) = handleGameOperation(param, callback, view)

    /** "voucherDetailOperation": a game's state button on a voucher page. */
    open fun onVoucherGameState(param: String?, callback: String?, view: WebView?) = handleGameOperation(param, callback, view)

    /**
     * These defaults do nothing. A listed name whose hook the subclass leaves alone is accepted
     * and silently ignored, and the page's callback is never called.
     */
    open fun query(view: WebView?, callback: String) {}
    open fun refreshUserData(view: WebView?, callback: String) {}
    open fun handleGameOperation(param: String?, callback: String?, view: WebView?) {}
    open fun openUserHomePage(param: String?) {}
    open fun jumpToLogin(param: String, callback: String, view: WebView?) {}
    open fun jumpToBindPhone(param: String, callback: String, view: WebView?) {}
    open fun getAuthentication(view: WebView?, callback: String, param: String) {}
    open fun setWebViewTitle(param: String) {}
    open fun openWebView(url: String) {}
    open fun showConfirm(param: String, callback: String, view: WebView?) {}
    open fun saveImageToLocal(url: String) {}
    open fun authorize(param: String, callback: String, view: WebView?) {}
    open fun downloadPackage(gamePkgName: String, callback: String, view: WebView?) {}
    open fun openCharge(param: String, callback: String, view: WebView?) {}
    open fun jumpToPage(param: String, callback: String, view: WebView?) {}
    open fun logout(param: String, callback: String, view: WebView?) {}
    open fun openApplication(param: String, callback: String) {}
    open fun closeQrCodeWebView() {}
    open fun share(param: String, callback: String, view: WebView?) {}
    open fun makeReservationSucc(param: String) {}
    open fun openBindPhoneView(param: String, callback: String, view: WebView?) {}
    open fun openTaskList(param: String) {}
    open fun openMyAppPage(param: String, callback: String, view: WebView?) {}
    open fun openRealPersonView(param: String, callback: String, view: WebView?) {}
    open fun openAppDetailPage(param: String, callback: String, view: WebView?) {}
    open fun openBrowser(param: String, callback: String, view: WebView?) {}
    open fun openHomePage() {}
    open fun openMyQuestionAndAnswer(view: WebView?, callback: String) {}
    open fun openMyInfo(callback: String?, view: WebView?) {}
    open fun notifyOpenMonthlyCardResult(param: String?, callback: String?, view: WebView?) {}
    open fun openWebViewV2(param: String, callback: String, view: WebView?) {}
    open fun exitH5Game(param: String?, callback: String?, view: WebView?) {}
    open fun closeWebView() {}
    open fun openMyIncome() {}
    open fun openBillRecord(param: String, callback: String, view: WebView?) {}
    open fun openWithdraw(param: String, callback: String, view: WebView?) {}
    open fun doGameReservation(param: String, callback: String, view: WebView?) {}
    open fun qaOperation(param: String, callback: String, view: WebView?) {}
    open fun refreshRebateNotice(param: String?, view: WebView?) {}
    open fun openLeaderBoard(param: String?, callback: String?, view: WebView?) {}
    open fun notifyNewUserGiftResult(param: String?, callback: String?, view: WebView?) {}
    open fun weChatAuthorize(callback: String?, view: WebView?) {}
    open fun openReservationList(param: String?, callback: String?, view: WebView?) {}
    open fun strategyOperation(param: String, callback: String, view: WebView?) {}
    open fun refreshLikeStrategy(param: String?, callback: String?, view: WebView?) {}
    open fun communityDataOperation(param: String, callback: String, view: WebView?) {}
    open fun savePictureByBase64(param: String?, callback: String?, view: WebView?) {}
    open fun openScheme(param: String?, callback: String, view: WebView?) {}
    open fun openAccountRecycle(param: String, callback: String, view: WebView?) {}
    open fun openGameById(param: String?, view: WebView?) {}
    open fun openMainTab(param: String) {}
    open fun openCommunityPage(param: String?) {}
    open fun startQQGame(param: String?, view: WebView?) {}
    open fun handlePageAction(param: String) {}
    open fun openBanner(param: String, callback: String, view: WebView?) {}
    open fun removeCommunityPost(param: String) {}

    companion object {
        /**
         * addJavascriptInterface exposes the bridge on the page's window under this name, and
         * pages call callNative through it.
         */
        const val JS_NAME = "LLJsBridge"
        private const val TAG = "BaseWebViewJsManager"
    }
}
