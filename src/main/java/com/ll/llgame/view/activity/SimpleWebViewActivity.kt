/*
 * Hosts a single web page in an ExWebView with a title bar, a PageStateView for loading and error
 * states, and a JS bridge, all set up from intent extras. onCreate runs initPage, which reads the
 * extras, adds login info to the URL, builds the views and installs the WebView clients. The page
 * loads on the first pre-draw, and loadWebPage also fetches the page's meta description in the
 * background for sharing. File and image requests from the page come either through the WebView's
 * choose listener or through the bridge's onCallbackAction; they pass a storage-permission check,
 * open a picker or camera activity, and are answered from onActivityResult with sendChooseResult
 * or a JS callback. The shared flags hasError, loadedUrl and isTitleOverridden link the page
 * client's callbacks to the loading view and to updateTitle.
 */
package com.ll.llgame.view.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.common.data.json.JsonUtil
import shared.platform.statistics.report.ReportManager
import app.lib.share.ShareManager as ShareChannelUtils
import app.channel.UrlConfig
import app.concurrent.ThreadPool
import app.game.client.engine.image.picker.ImagePicker
import app.game.client.engine.image.picker.PickCallback
import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.init.WebViewJsManager as WebViewJSManager
import app.device.DeviceInfoProvider
import app.game.client.permission.PermissionHelper
import app.game.client.permission.PermissionReport
import app.view.dialog.DialogParams
import app.dialog.LoadingDialogs
import app.view.share.ShareDialogFactory as ShareDialogs
import app.util.FileUtils
import app.lib.util.ImageCompressor
import app.util.ToastUtils
import app.util.UrlUtils
import app.lib.util.permission.PermissionChecker
import app.lib.util.permission.PermissionRequest
import app.lib.util.stat.ActivityTracker
import lib.utils.common.Base64Utils
import app.util.log.Logger
import lib.web.BaseWebViewJsManager as JsBridge
import com.chad.library.adapter.base.PageStateView
import com.veltevio.share.model.ShareParams
import com.ll.llgame.view.widget.ExWebView
import com.ll.llgame.view.widget.GPGameTitleBar
import com.shengxin.sxgame.R
import com.tencent.qqmini.sdk.core.manager.ActivityResultManager
import com.xxlib.utils.NetworkUtil
import com.xxlib.widget.ExBaseWebView
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * The class is open so subclasses can override initPage, initViews and initJsManager. It is also
 * the WebViewJSManager listener, so it receives title changes, callback actions and page actions
 * sent by the page's JS.
 */
open class SimpleWebViewActivity : BaseActivity(), WebViewJSManager.Listener {

    private var wxAvailable: Boolean = false

    /**
     * Assigned in initViews; because the property is lateinit, any use before initPage reaches
     * initViews throws.
     */
    lateinit var mWebView: ExWebView
    lateinit var mActionBar: GPGameTitleBar
    /**
     * Created in initJsManager. onActivityResult casts it to WebViewJSManager when it answers an
     * image request.
     */
    var jsManager: JsBridge? = null
    private var showShare: Boolean = false
    private var pageTitle: String? = null
    /**
     * Picks the title-bar actions in initTitleBarActions. 1000 is kept when the intent has no
     * WEBVIEW_TYPE, and it falls to the default branch, which shows a close text.
     */
    private var webViewType: Int = 1000

    //首次加载的url
    private var url: String? = ""
    //最近一次加载完成的url
    var loadedUrl: String? = ""

    //webview扩展参数: 所属游戏包名
    var gamePackage: String? = ""
    /**
     * Set to this in initPage and passed to ImageCompressor from the background thread in
     * onActivityResult.
     */
    private var activityContext: Context? = null
    /**
     * Kept so onKeyDown can call onHideCustomView directly to leave fullscreen video.
     */
    private var chromeClient: WebChromeClient? = null
    private var rootLayout: LinearLayout? = null
    /**
     * Non-null only while the page shows a fullscreen custom view; onKeyDown and onHideCustomView
     * use it to tell whether fullscreen is active.
     */
    var mFullScreenView: View? = null
    /**
     * Set when a load starts offline or a load fails. Cleared when a load starts or history goes
     * back. While it is true, onPageFinished leaves the error state on screen instead of hiding
     * the loading view.
     */
    private var hasError: Boolean = false
    /**
     * Comes from WEBVIEW_SHARE_URL; when non-empty it replaces the WebView's current URL as the
     * shared link.
     */
    private var shareUrl: String? = ""
    /**
     * Filled from the page's description meta tag by the background fetch in loadWebPage; if it is
     * still empty at share time, the default share text resource is used.
     */
    private var shareDescription = ""
    private var loadingView: PageStateView? = null
    /**
     * JS callback id kept between onCallbackAction and the image result in onActivityResult, so
     * the reply reaches the JS handler that asked.
     */
    private var callbackId: String? = null
    /**
     * Comes from INTENT_KEY_H5_GAME_IS_FULL_SCREEN; it hides the title bar and sets the window
     * fullscreen flag.
     */
    private var fullScreen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPage()
    }

    /**
     * Handles an image-upload request from the page. data must be JSON; its optional maxCount (0
     * when absent) caps the selection in PicChooseActivity. If storage permission is already
     * granted, the picker opens at once under request code 1; otherwise a dialog explains the need
     * first. The picked paths come back in onActivityResult case 1, which replies to JS using
     * callbackId.
     */
    override fun onCallbackAction(data: String?, callbackId: String?) {
        val jsonData = data

        // Wrapped in a Runnable so it can run either right away or after the permission grant. A
        // JSONException is only printed; in that case no picker opens and callbackId is not
        // stored.
        val selectImg = Runnable {
            try {
                val `object` = JSONObject(jsonData!!)
                val max = JsonUtil.getInt(`object`, "maxCount", 0)

                val intent = Intent(this@SimpleWebViewActivity, PicChooseActivity::class.java)
                intent.putExtra("maxSelectCountExtraKey", max)
                startActivityForResult(intent, 1)
                // Kept for the reply in onActivityResult. A later request overwrites it, so only
                // the newest pending request can be answered.
                this@SimpleWebViewActivity.callbackId = callbackId
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val request = PermissionRequest()
        request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val required = request.getPermissions()
        val deniedPermissions = PermissionHelper.getDeniedPermissions(*required)
        if (deniedPermissions.isEmpty()) {
            selectImg.run()
        } else {
            val params = DialogParams().apply {
                isCancelable = true
                title = getString(R.string.tips)
                negativeText = getString(R.string.cancel)
                message =
                    "未获取存储权限或储存权限，将无法使用上传图片功能。\n如需使用，请在【授权对话框】或【系统授权设置】中允许存储权限"
                positiveText = "设置权限"
                callback = object : DialogParams.Callback {
                    override fun onCancel(dialog: Dialog, context: Context) {
                        dialog.dismiss()
                    }

                    override fun onConfirm(dialog: Dialog, context: Context) {
                        dialog.dismiss()
                        // If the storage permission has been requested before, the user is sent to
                        // the vendor's permission settings instead of being asked again.
                        if (PermissionChecker.hasRequested("KEY_OF_REQUEST_PERMISSION_STORAGE")) {
                            val packageName = getPackageName()
                            ViewJumpManager.openVendorPermissionSettings(packageName)
                        } else {
                            PermissionChecker.requestPermissions(
                                this@SimpleWebViewActivity,
                                request
                            ) { granted, deniedListAfterRequest ->
                                if (deniedListAfterRequest.isNullOrEmpty()) {
                                    selectImg.run()
                                } else {
                                    LoadingDialogs.show(this@SimpleWebViewActivity, this@apply)
                                }
                                // Both reports use the denial list read before the request, not
                                // the list returned after it.
                                PermissionReport.record(deniedPermissions, granted)
                                PermissionHelper.report(
                                    "上传图片",
                                    deniedPermissions,
                                    granted
                                )
                            }
                        }
                    }
                }
            }
            LoadingDialogs.show(this, params)
        }
    }

    /**
     * A title pushed by the page's JS wins over the document title. The flag makes updateTitle
     * skip the WebView title until shouldOverrideUrlLoading clears it on the next navigation. An
     * empty title still sets the flag but leaves the shown title unchanged.
     */
    override fun onTitleChanged(newTitle: String?) {
        isTitleOverridden = true
        if (!TextUtils.isEmpty(newTitle)) {
            mActionBar.setTitle(newTitle!!)
        }
    }

    override fun onPageAction(action: String?) {
    }

    /**
     * The order of steps matters. Extras are parsed before setContentView, so the fullscreen
     * window flag is set first. The URL gets login info before loadedUrl copies it. The views must
     * exist before initWebView installs clients on mWebView.
     */
    open fun initPage() {
        activityContext = this
        parseIntentExtras()
        setContentView(R.layout.gp_game_simple_webview)
        Logger.info("SimpleWebViewActivity", "mFirstUrl $url")
        Logger.info("SimpleWebViewActivity", "mTitle $pageTitle")

        //如果已经取得登录权限，就把openid和openkey加到webview地址后面
        if (UserInfoManager.getUserInfo().isLoggedIn) {
            // Only for a logged-in user: the uin, login key and app channel are added to the first
            // URL by UrlUtils.appendLoginInfo. The share reports later use this extended url as
            // sourceName.
            url = UrlUtils.appendLoginInfo(
                url, "${UserInfoManager.getUserInfo().uin}",
                UserInfoManager.getUserInfo().loginKey,
                DeviceInfoProvider.appChannel, 136, ""
            )
        }
        // Equal to url until a page finishes, so updateTitle can keep the intent title for the
        // first page when usePreTitle is set.
        loadedUrl = url
        initViews()
        initWebView()
    }

    /**
     * Binds the layout views and points the left back icon at onBackPressed, which tries web
     * history first. Then it adds the title-bar actions and the share icon and wires the loading
     * view.
     */
    open fun initViews() {
        rootLayout = findViewById(R.id.gp_game_rl_root)
        mWebView = findViewById(R.id.webview)
        mActionBar = findViewById(R.id.gp_game_simple_webview_action_bar)
        if (!TextUtils.isEmpty(pageTitle)) {
            mActionBar.setTitle(pageTitle!!)
        }
        mActionBar.setLeftIcon(R.drawable.icon_black_back) { onBackPressed() }
        // Runs after the default back icon is set, so type 1003 can replace it with a plain
        // finish.
        initTitleBarActions()
        if (fullScreen) {
            mActionBar.visibility = View.GONE
        }

        if (showShare) {
            mActionBar.setRightIcon(R.drawable.icon_share) {
                shareWebPage()
            }
        }
        loadingView = PageStateView()
        // Laid over the WebView inside the root layout. Elsewhere in this class, state 1 is set
        // while loading and states 2 and 3 on errors.
        loadingView!!.attach(rootLayout, mWebView)
        loadingView!!.setOnStateClick { state: Int ->
            if (state == 3 || state == 4) {
                loadWebPage()
            }
        }
        // The first load waits until the WebView is about to draw for the first time, which is
        // after layout.
        mWebView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first makes the load happen only once; returning false
                // cancels the draw of this one frame.
                mWebView.viewTreeObserver.removeOnPreDrawListener(this)
                loadWebPage()
                return false
            }
        })
    }

    /**
     * Chooses the title-bar actions by webViewType. 1001, 1002 and 1004 add a text action on the
     * right. 1003 sets a fixed title, a help icon and a service icon. Every other value, including
     * the default 1000, adds a close text that finishes the activity.
     */
    private fun initTitleBarActions() {
        if (webViewType == 1001) { //我的礼物
            mActionBar.setRightTextRes(R.string.gp_game_my_gift) {
                ViewJumpManager.openMyGift(this)
            }
        } else if (webViewType == 1002) {
            mActionBar.setRightText("我的代金券") {
                ViewJumpManager.openVoucherCenter()
            }
        } else if (webViewType == 1003) { // 我的奖券
            // For this type the back icon finishes directly, skipping the web-history handling of
            // onBackPressed.
            mActionBar.setLeftIcon(R.drawable.icon_black_back) {
                finish()
            }
            mActionBar.setTitle(
                getString(R.string.my_voucher, getString(R.string.mine_tab_voucher))
            )
            mActionBar.setSecondRightIcon(R.drawable.icon_question) {
                ViewJumpManager.openWebView(
                    this,
                    "常见问题",
                    UrlConfig.couponRuleUrl
                )
                ReportManager.getInstance().newEvent().report(2131)
            }
            mActionBar.setRightIcon(R.drawable.ic_service_mic) {
                ViewJumpManager.openHelpPageWithStat(
                    this,
                    "我的代金券"
                )
                ReportManager.getInstance().newEvent().report(2130)
            }
        } else if (webViewType == 1004) {
            mActionBar.setRightText("规则") {
                // This local shadows the activity's url field; only the rule page URL is opened
                // here.
                val url = UrlConfig.easyPlayRuleUrl
                ViewJumpManager.openWebView(it.context, "", url)

                val event = ReportManager.getInstance().newEvent()
                event.report(5112)
            }
        } else {
            mActionBar.setRightTextRes(R.string.close) { finish() }
        }
    }

    /**
     * Shares a text link: the intent's share URL when it is given, else the WebView's current URL;
     * nothing happens if both are null. The title is the app name in brackets followed by the page
     * title. The text is the fetched meta description, or the default string when that is empty.
     */
    private fun shareWebPage() {
        val q = if (!TextUtils.isEmpty(shareUrl)) shareUrl else mWebView.url

        q?.let {
            //统计
            val report = ReportManager.getInstance().newEvent()
            report.put("page", "活动")
            report.put("sourceName", q)
            report.put("shareType", "文字链接")
            report.report(1700)

            val shareTitle = "【${getString(R.string.app_name)}】" + mWebView.getTitle()
            // Named context, but it holds the share text, not an Android Context.
            val context = "${
            if (shareDescription.isNotEmpty())
                shareDescription
            else getString(R.string.web_share_content)
            }"
            val sharedParams = ShareParams.create(
                q, shareTitle, null, context
            ) { result ->

                reportShareChannel(result.channel)
                // Each share callback reports the chosen channel; only a result whose state is 2
                // also reports the share result.
                if (result.state == 2) {

                    reportShareResult(result.channel)
                }
            }
            ShareDialogs.create(this, sharedParams).show()
        }
    }

    /**
     * Reports the channel picked in the share dialog. sourceName is the first URL with any login
     * info added, not the link used in shareWebPage's own report.
     */
    private fun reportShareChannel(model: Int) {

        val strChanne = ShareChannelUtils.getChannelName(model)
        val report = ReportManager.getInstance().newEvent()
        report.put("page", "活动")
        report.put("sourceName", url)
        report.put("channelName", strChanne)
        report.put("shareType", "文字链接")

        report.report(1723)
    }

    /**
     * Sends the same fields as reportShareChannel under a different event id; it is called only
     * for a share result with state 2.
     */
    private fun reportShareResult(model: Int) {

        val strChanne = ShareChannelUtils.getChannelName(model)

        val report = ReportManager.getInstance().newEvent()
        report.put("page", "活动")
        report.put("sourceName", url)
        report.put("channelName", strChanne)
        report.put("shareType", "文字链接")
        report.report(1701)
    }

    fun loadWebPage() {
        if (!NetworkUtil.isNetworkAvailable(this) && !this.url!!.startsWith("file:///")) {
            loadingView!!.setState(3)
            hasError = true
            return
        }
        // The cache is cleared on every load, so a retry does not show content from the WebView
        // cache.
        mWebView.clearCache(true)
        hasError = false
        loadingView!!.setState(1)
        mWebView.loadUrl(this.url!!)
        // Fetches the same URL a second time with Jsoup on a pool thread, only to read the
        // description meta tag; this request is separate from the WebView's own load.
        ThreadPool.getExecutor().execute(Runnable {
            try {
                val tags = Jsoup.connect(url!!).get().select("meta")


                // If several description tags exist, the last one wins. Any network or parse
                // failure is only printed and leaves shareDescription as it was.
                for (tag in tags) {
                    if (tag.attr("name") == "description") {
                        //拿到网页描述
                        shareDescription = tag.attr("content")
                        Logger.d("SimpleWebViewActivity", "mWebContent:" + shareDescription)
                    }
                }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        })
    }

    /**
     * True after the page's JS sets a title through onTitleChanged, and cleared by
     * shouldOverrideUrlLoading on navigation. While it is true, updateTitle does not use the
     * WebView's own title.
     */
    var isTitleOverridden: Boolean = false

    /**
     * Installs the page client (load finish, errors, URL overrides), the chrome client (titles,
     * fullscreen video) and the file-chooser listener, then binds the JS bridge. Any exception
     * during setup is printed, and the steps after it are skipped.
     */
    private fun initWebView() {
        try {
            val pageClient: WebViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    Logger.d("SimpleWebViewActivity", "onPageFinished url $url ${System.currentTimeMillis()}")

                    //是空白页面的话不更新loadedUrl
                    if(url != "data:text/html,chromewebdata") {
                        loadedUrl = url
                    }

                    // After an error, the error state stays on screen even though loading has
                    // finished.
                    if (!hasError) {
                        loadingView!!.hideLoading()
                        mWebView.visibility = View.VISIBLE
                        updateTitle()
                    }
                }

                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    Logger.w(
                        "SimpleWebViewActivity",
                        "webview onReceivedError failingUrl $failingUrl"
                    )

                    // A failing URL with a weixin prefix shows the no-WeChat tip with state 2; any
                    // other failure shows state 3.
                    if (failingUrl.startsWith("weixin")) {
                        wxAvailable = false

                        loadingView!!.showTip(R.string.gp_game_webview_no_wx_tips)
                        loadingView!!.setState(2)
                    } else {
                        loadingView!!.setState(3)
                    }
                    // The WebView is hidden and hasError is set, so a later onPageFinished for the
                    // error page does not hide the error state.
                    mWebView.visibility = View.GONE
                    hasError = true
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Logger.d("SimpleWebViewActivity", "shouldOverrideUrlLoading url $url")
                    // Any navigation clears a title set by JS, so the new page's title can show
                    // again.
                    isTitleOverridden = false
                    // ExWebView.handleUrlOverride decides first; only URLs it does not take go to
                    // the default handling.
                    return if (mWebView.handleUrlOverride(url)) {
                        true
                    } else super.shouldOverrideUrlLoading(view, url)
                }
            }

            chromeClient = object : ExBaseWebView.BaseChromeClient() {

                // Callback of the custom view now on screen; a non-null value means a fullscreen
                // view is already active.
                private var customViewCallback: WebChromeClient.CustomViewCallback? = null

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    Logger.d(
                        "SimpleWebViewActivity", "onProgressChanged-----newProgress=" +
                                newProgress
                    )
                    super.onProgressChanged(view, newProgress)
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)

                    Logger.d(
                        "SimpleWebViewActivity",
                        "onReceivedTitle title = $title ${System.currentTimeMillis()}"
                    )

                    updateTitle()
                }

                // Returns an empty full-size frame as the view shown while a video loads.
                override fun getVideoLoadingProgressView(): View {
                    val frameLayout = FrameLayout(this@SimpleWebViewActivity)
                    frameLayout.layoutParams =
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    return frameLayout
                }

                // Enters fullscreen for a page's video: it forces landscape, marks the view
                // fullscreen, turns off fitsSystemWindows and swaps the WebView out of its parent
                // for the custom view.
                override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                    // if a view already exists then immediately terminate the new one
                    if (customViewCallback != null) {
                        callback.onCustomViewHidden()
                        return
                    }
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    mFullScreenView = view
                    mFullScreenView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                    setStatusBarColor(rootLayout)
                    setRootFitsSystemWindows(false)
                    // The custom view takes the WebView's place in the same parent.
                    // onHideCustomView reverses this swap, so mWebView stays detached until then.
                    val parent = mWebView.parent as ViewGroup
                    parent.removeView(mWebView)
                    parent.addView(view)
                    customViewCallback = callback

                }

                // Leaves fullscreen: it restores portrait, puts the WebView back where the custom
                // view was, turns fitsSystemWindows back on and tells the page through the saved
                // callback. When no fullscreen view is shown it returns at once, so a repeated
                // call does nothing.
                override fun onHideCustomView() {
                    if (mFullScreenView == null) {
                        return
                    }
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    val parent = mFullScreenView!!.parent as ViewGroup
                    parent.removeView(mFullScreenView)
                    parent.addView(mWebView)
                    mFullScreenView = null
                    setRootFitsSystemWindows(true)
                    if (customViewCallback != null) {
                        customViewCallback!!.onCustomViewHidden()
                        customViewCallback = null
                    }
                }
            }
            // Routes the page's file-input requests by MIME type. Each accepted type first goes
            // through checkStoragePermission; any other type is refused at once with a false
            // result.
            mWebView.setChooseRequestListener(true) { mineType ->
                when (mineType) {
                    "video/*" -> checkStoragePermission(Runnable {
                        // Video input: a dialog to record a video or choose a stored one.
                        showChooseImageDialog()
                    })
                    "image/*" -> checkStoragePermission(Runnable {
                        // Image input: the album picker.
                        pickImageFromAlbum()
                    })
                    "*/*" -> checkStoragePermission(Runnable {
                        // Any-type input: the camera or a file chooser.
                        openCameraOrFileChooser()
                    })
                    else -> mWebView.sendChooseResult(false, null)
                }
            }
            // The clients are set before initJsManager binds the bridge to the same WebView.
            mWebView.setWebChromeClient(chromeClient)
            mWebView.setWebViewClient(pageClient)
            initJsManager()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses ImagePicker for image inputs and posts the answer with runOnUiThread. State 0 passes
     * only the first returned path, as a file URI; any other state refuses the request.
     */
    private fun pickImageFromAlbum() {
        ImagePicker.instance.pick(
            this@SimpleWebViewActivity,
            object : PickCallback {
                override fun onResult(state: Int, data: List<String>?) {
                    this@SimpleWebViewActivity.runOnUiThread {
                        if (state == 0) {
                            val path = data!![0]
                            val file = File(path)
                            mWebView.sendChooseResult(true, Uri.fromFile(file))
                        } else {
                            mWebView.sendChooseResult(false, null)
                        }
                    }
                }
            })
    }

    /**
     * Bottom dialog for video inputs. The first button records (request 120) and the second picks
     * a stored video (request 130). Both ways of backing out, the cancel button and cancelling the
     * dialog, send a refused result to the page.
     */
    private fun showChooseImageDialog() {
        val chooseImageDialog = Dialog(this, R.style.ChooseImageDialogTheme)
        val contentView = View.inflate(this, R.layout.dialog_choose_image, null)
        chooseImageDialog.setContentView(contentView)
        val postBtn1Layout = contentView.findViewById<TextView>(R.id.dialog_choose_post_btn_1_layout)
        postBtn1Layout.text = "拍摄"
        val postBtn2Layout = contentView.findViewById<View>(R.id.dialog_choose_post_btn_2_layout)
        val contentBack = contentView.findViewById<View>(R.id.btn_cancel)
        chooseImageDialog.setOnCancelListener {
            mWebView.sendChooseResult(false, null)
        }
        contentBack.setOnClickListener {
            chooseImageDialog.dismiss()
            mWebView.sendChooseResult(false, null)
        }
        //拍摄
        postBtn1Layout.setOnClickListener {
            chooseImageDialog.dismiss()
            startVideoCapture()
        }
        //本地上传
        postBtn2Layout.setOnClickListener {
            chooseImageDialog.dismiss()
            openVideoChooser()
        }
        //设置窗口底部
        val window = chooseImageDialog.window
        window!!.setGravity(Gravity.BOTTOM)
        // 设置窗口宽度为充满全屏，高度为包裹内容
        chooseImageDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        chooseImageDialog.show()
    }

    /**
     * Asks the camera app for high-quality video limited to 10 seconds; onActivityResult case 120
     * passes the returned URI to the page.
     */
    private fun startVideoCapture() {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        //录制质量，0为低质量，1为高质量
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1)
        //限制时长
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
        startActivityForResult(takeVideoIntent, 120);
    }

    /**
     * Shares request code 130 with openCameraOrFileChooser; case 130 handles both by turning the
     * returned URI into a path.
     */
    private fun openVideoChooser () {
        val intent = Intent()
        intent.type = "video/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent, 130);
    }

    /**
     * Only an existing regular file is passed on as a file URI; a directory or a missing path
     * refuses the request.
     */
    private fun onFileChosen(file: File) {
        if (file.isFile) {
            val uri = Uri.fromFile(file)
            mWebView.sendChooseResult(true, uri)
        } else {
            mWebView.sendChooseResult(false, null)
        }
    }

    /**
     * Turned off while a custom view is fullscreen and back on when it hides; it does nothing
     * before rootLayout is bound.
     */
    private fun setRootFitsSystemWindows(value: Boolean) {
        if (rootLayout != null) {
            rootLayout!!.fitsSystemWindows = value
        }
    }

    /**
     * Handles the results of the pickers and cameras started here, by request code: 1 comes from
     * PicChooseActivity for JS image uploads, 120 from video capture, and 130 from the file and
     * video choosers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded before the RESULT_OK check, so the listener also gets cancelled results.
        if (requestCode == 11101) {
            ActivityResultManager.g().notifyActivityResultListener(
                requestCode,
                resultCode,
                data
            )
        }
        // Any non-OK result, whatever its request code, refuses the pending file input. For
        // request 1 this also means no JS callback is sent.
        if (resultCode != RESULT_OK) {
            mWebView.sendChooseResult(false, null)
            return
        }
        when (requestCode) {
            1 -> {
                if (data != null && data.hasExtra("photoPathListExtraKey")) {
                    // Compression and Base64 work run on a new plain thread. The loading dialog is
                    // dismissed later on the UI thread, either on success or in
                    // notifyImageChooseFailed.
                    showLoadingDialog()
                    Thread(Runnable {
                        val paths: ArrayList<String>? =
                            data.getStringArrayListExtra("photoPathListExtraKey")
                        if (paths == null || paths.isEmpty()) {
                            notifyImageChooseFailed()
                            return@Runnable
                        }
                        Logger.d("SimpleWebViewActivity", "image choose succ, paths $paths")
                        if (jsManager != null) {
                            try {
                                val jsonArray = JSONArray()
                                val op = BitmapFactory.Options()
                                // Bounds-only decoding reads just the MIME type without loading
                                // pixels. The same Options object is reused, so outMimeType is
                                // refreshed for each path.
                                op.inJustDecodeBounds = true
                                for (path in paths) {
                                    if (!TextUtils.isEmpty(path)) {

                                        File(path).inputStream().use { BitmapFactory.decodeStream(it, null, op) }
                                        // Strips the image/ prefix; for example, image/png gives
                                        // png.
                                        val type = op.outMimeType.substring("image/".length)
                                        // Each image is compressed before encoding, so the Base64
                                        // text sent to JS comes from the compressed bytes, not the
                                        // original file.
                                        val imgData: ByteArray =
                                            ImageCompressor.compress(activityContext, path, 960, 60)
                                        val encode: String = encodeImage(imgData)
                                        Logger.d("SimpleWebViewActivity", "size:" + imgData.size)
                                        Logger.d("SimpleWebViewActivity", "type:$type")
                                        val jsonObject = JSONObject()
                                        jsonObject.put("path", encode)
                                        jsonObject.put("type", type)
                                        jsonArray.put(jsonObject)
                                    }
                                }

                                val result = JSONObject()
                                // result is 1 when at least one non-empty path was encoded, else
                                // 0; empty paths are skipped without notice.
                                if (jsonArray.length() > 0) {
                                    result.put("result", 1)
                                } else {
                                    result.put("result", 0)
                                }
                                result.put("paths", jsonArray)
                                Logger.d(
                                    "SimpleWebViewActivity",
                                    "json size:" + result.toString().length
                                )
                                this@SimpleWebViewActivity.runOnUiThread(Runnable {
                                    dismissLoadingDialog()
                                    //直接返回给JS
                                    if (result.toString().length > 2 * 1024 * 1024) { //单次上传图片不能超过2M
                                        ToastUtils.show("所有图片上传不得超过2M")
                                        return@Runnable
                                    }
                                    (jsManager as WebViewJSManager).callJsCallback(
                                        mWebView,
                                        result.toString(),
                                        callbackId
                                    )
                                })
                            } catch (e: Exception) {
                                // An exception while reading, compressing or encoding any one
                                // image fails the whole batch.
                                e.printStackTrace()
                                notifyImageChooseFailed()
                            }
                        }
                    }).start()
                }
            }
            //从相册获取
            130 -> {
                // A returned URI is turned into a file path. When there is none, as after a camera
                // capture with EXTRA_OUTPUT, the file prepared in openCameraOrFileChooser is used
                // instead.
                val filePath = data?.data?.let { FileUtils.getPathFromUri(this, it) }
                val chosen = if (filePath != null) File(filePath) else captureFile
                // Cleared so a later chooser result cannot reuse an old capture file.
                captureFile = null
                if (chosen != null) {
                    onFileChosen(chosen)
                } else {
                    mWebView.sendChooseResult(false, null)
                }
            }
            //拍摄
            120 -> {
                // The recorder's URI goes to the page as it is, without a file check.
                val videoUri: Uri? = data?.data
                if (videoUri != null) {
                    mWebView.sendChooseResult(true, videoUri)
                } else {
                    mWebView.sendChooseResult(false, null)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Turns compressed image bytes into the Base64 text placed in each entry's path field.
     */
    private fun encodeImage(bitmapData: ByteArray): String {
        val encodeString: String = Base64Utils.encode(bitmapData)
        return encodeString
    }

    /**
     * Output file of the last camera capture started by openCameraOrFileChooser; onActivityResult
     * case 130 reads it and clears it.
     */
    private var captureFile: File? = null

    /**
     * On the UI thread, closes the loading dialog and sends result 0 with an empty paths array to
     * the stored callbackId. The safe cast skips the callback if jsManager is not a
     * WebViewJSManager.
     */
    private fun notifyImageChooseFailed() {
        runOnUiThread {
            dismissLoadingDialog()
            val result = JSONObject()
            result.put("result", 0)
            result.put("paths", JSONArray())
            (jsManager as? WebViewJSManager)?.callJsCallback(mWebView, result.toString(), callbackId)
        }
    }


    /**
     * For any-type file inputs. It prepares a .jpg under DCIM, named by the current time, as the
     * camera output and creates its folder if needed. Then it shows a chooser of any-type content
     * pickers, with the camera as an extra first choice, all under request 130.
     */
    private fun openCameraOrFileChooser() {
        val videoPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + System.currentTimeMillis() + ".jpg"
        val file = File(videoPath)
        // Set before launch so case 130 can fall back to it when the camera returns no URI.
        captureFile = file
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        val uri = Uri.fromFile(file)
        val intent1 = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        val intent2 = Intent(Intent.ACTION_GET_CONTENT)
        intent2.type = "*/*"
        val intent = Intent.createChooser(intent2, "选择操作")
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(intent1))
        startActivityForResult(intent, 130)
    }

    /**
     * Runs block at once when write-storage is already granted; otherwise it shows the explanation
     * dialog. Cancel refuses the pending file input. Confirm either opens the vendor settings (if
     * the permission was asked for before) or requests it. After the request, block runs only if
     * nothing is denied; otherwise the dialog shows again.
     */
    private fun checkStoragePermission(block: Runnable) {
        val request = PermissionRequest()
        request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissions: Array<String> = request.getPermissions()
        val deniedBefore =
            PermissionHelper.getDeniedPermissions(*permissions)
        if (deniedBefore.size > 0) {
            val params = DialogParams().apply {
                title = getString(R.string.tips)
                negativeText = getString(R.string.cancel)
                message = getString(R.string.ll_storage_permission)
                positiveText = "设置权限"
                callback = object : DialogParams.Callback {
                    override fun onCancel(dialog: Dialog, context: Context) {
                        dialog.dismiss()
                        mWebView.sendChooseResult(false, null)
                    }

                    override fun onConfirm(dialog: Dialog, context: Context) {
                        dialog.dismiss()
                        if (PermissionChecker.hasRequested("KEY_OF_REQUEST_PERMISSION_STORAGE")) {
                            val packageName = getPackageName()
                            ViewJumpManager.openVendorPermissionSettings(packageName)
                        } else {
                            PermissionChecker.requestPermissions(context, request) { granted, denies ->
                                if (denies.isNotEmpty()) {
                                    LoadingDialogs.show(this@SimpleWebViewActivity, this@apply)
                                } else {
                                    block.run()
                                }
                                PermissionReport.record(deniedBefore, granted)
                                PermissionHelper.report("在线客服", deniedBefore, granted)
                            }
                        }
                    }
                }
            }
            LoadingDialogs.show(this, params)
        } else {
            block.run()
        }
    }

    /**
     * Back while a video is fullscreen only leaves fullscreen and consumes the key; otherwise
     * normal handling leads on to onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 针对webview 优化对返回键的处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chromeClient != null) {
                if (mFullScreenView != null) {
                    chromeClient!!.onHideCustomView()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Goes back in the web history first and clears hasError, so the previous page can hide the
     * loading view when it finishes. Only when there is no page to go back to does it report and
     * close the activity.
     */
    override fun onBackPressed() {
        //如果网页可以后退，则网页后退
        val isCanGoBack = mWebView.canGoBackPage()
        Logger.d("SimpleWebViewActivity", "isCanGoBack $isCanGoBack")
        if (isCanGoBack) {
            mWebView.goBackPage()
            hasError = false
        } else {
            ActivityTracker.reportBack(this)
            super.onBackPressed()
        }
    }

    /**
     * Detaches the WebView from the root layout before destroying it; an exception here is logged,
     * not thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (rootLayout != null) {
                rootLayout!!.removeView(mWebView)
            }
            mWebView.removeAllViews()
            mWebView.destroy()
        } catch (ex: Exception) {
            Logger.e("SimpleWebViewActivity", ex)
        }
    }

    /**
     * Pauses the WebView together with the activity.
     */
    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    /**
     * Resumes the WebView together with the activity.
     */
    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    /**
     * Open so a subclass can install another bridge. The default bridge gets this activity as its
     * listener and gamePackage from the intent.
     */
    open fun initJsManager() {
        jsManager = WebViewJSManager(this, this, gamePackage)
        (jsManager as WebViewJSManager).bindWebView(mWebView)
    }

    /**
     * Called when a page finishes and on each received title. With usePreTitle and a non-empty
     * intent title, the intent title stays while loadedUrl still equals the first URL. Otherwise,
     * unless JS has set a title, the WebView's title is shown, trimmed of spaces and control
     * characters.
     */
    fun updateTitle() {
        if (usePreTitle && !TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(
                loadedUrl
            ) && url == loadedUrl
        ) {
            mActionBar.setTitle(pageTitle!!)
        } else if (!isTitleOverridden) {
            val title: CharSequence? = mWebView.title
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.toString().trim { it <= ' ' })) {
                val actualTitle = title.toString().trim { it <= ' ' }

                // A title that is only one invisible character after trimming is not shown, and
                // the previous title stays.
                if (actualTitle.length == 1 && actualTitle[0] == '\u200e') {
                    //标题只有一个不可见字符时不显示
                    Logger.d("SimpleWebViewActivity","not show empty title")
                }else{
                    mActionBar.setTitle(actualTitle)
                }
            }
        }
    }

    /**
     * Comes from webview_use_pre_title; lets updateTitle keep the intent title on the first page.
     */
    private var usePreTitle: Boolean = false

    companion object

    /**
     * webview_url is required; a missing or empty value finishes the activity. The other extras
     * are optional and keep their defaults when absent: type 1000, no share icon, not fullscreen,
     * no share URL.
     */
    private fun parseIntentExtras() {
        val intent = intent
        if (!intent.hasExtra("webview_url")) {
            finish()
            return
        }
        url = intent.getStringExtra("webview_url")
        pageTitle = intent.getStringExtra("webview_title")

        if(intent.hasExtra("WEBVIEW_TYPE")){
            webViewType = intent.getIntExtra("WEBVIEW_TYPE",1000)
        }

        usePreTitle = intent.getBooleanExtra("webview_use_pre_title", false)

        //所属游戏包名
        if(intent.hasExtra("webview_game_pkg")){
            gamePackage = intent.getStringExtra("webview_game_pkg")
        }
        if (url == null || url!!.isEmpty()) {
            finish()
            return
        }
        if (intent.hasExtra("WEBVIEW_NEED_SHOW_SHARE")) {
            showShare = intent.getBooleanExtra("WEBVIEW_NEED_SHOW_SHARE", false)
        }
        if (intent.hasExtra("INTENT_KEY_H5_GAME_IS_FULL_SCREEN")) {
            fullScreen = intent.getBooleanExtra("INTENT_KEY_H5_GAME_IS_FULL_SCREEN", false)
            // Set here, before initPage calls setContentView.
            if (fullScreen) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }
        if (intent.hasExtra("INTENT_KEY_H5_GAME_ORIENTATION")) {
            if (intent.getBooleanExtra("INTENT_KEY_H5_GAME_ORIENTATION", true)) {
            }
        }
        if (intent.hasExtra("WEBVIEW_SHARE_URL")) {
            shareUrl = intent.getStringExtra("WEBVIEW_SHARE_URL")
        }
    }
}
