package com.xxlib.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The app's WebView base: tells pages which product and version shows them (user agent
 * "<agent> <extra>/<productId>/<version>"), steps back through the page history, and hands the
 * pages' file choosers to [onFileChooseRequest].
 */
open class ExBaseWebView(context: Context?, attrs: AttributeSet?) : WebView(context!!, attrs) {
    protected val mContext: Context = context!!

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.userAgentString = settings.userAgentString + " " + getExtraAgentString() + "/" + getProductId() + "/" + getProductVersion()
    }

    open fun getProductId(): Int = 0

    open fun getProductVersion(): String = ""

    open fun getExtraAgentString(): String = ""

    fun canReturnBack(): Boolean = canGoBack()

    fun returnBack() {
        goBack()
    }

    /** A page's file chooser asks for files of [mimeType]; false leaves the request unanswered. */
    open fun onFileChooseRequest(callback: ValueCallback<Array<Uri>>, mimeType: String): Boolean = false

    /** The chrome client of the app's pages: passes file choosers on to the web view. */
    open class BaseChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            val view = webView as? ExBaseWebView ?: return false
            if (filePathCallback == null) return false
            val mime = fileChooserParams?.acceptTypes?.firstOrNull { it.isNotEmpty() } ?: "*/*"
            return view.onFileChooseRequest(filePathCallback, mime)
        }
    }
}
