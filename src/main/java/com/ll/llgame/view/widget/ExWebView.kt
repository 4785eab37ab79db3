package com.ll.llgame.view.widget

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import com.xxlib.widget.ExBaseWebView
import common.util.AppContext

/**
 * The web view of the in-app web page: opens non-web links (app schemes) in their apps, and
 * answers the page's file chooser through the screen that picks the file.
 */
class ExWebView(context: Context?, attrs: AttributeSet?) : ExBaseWebView(context, attrs) {
    private var chooseListener: ((String) -> Unit)? = null
    private var pendingChoice: ValueCallback<Array<Uri>>? = null

    override fun getProductId(): Int = 136

    override fun getProductVersion(): String = AppContext.getAppVersionName(mContext) ?: ""

    override fun getExtraAgentString(): String = "llgame"

    /** When [enabled], a page's file chooser goes to [listener] with the wanted mime type. */
    fun setChooseRequestListener(enabled: Boolean, listener: (String) -> Unit) {
        chooseListener = if (enabled) listener else null
    }

    override fun onFileChooseRequest(callback: ValueCallback<Array<Uri>>, mimeType: String): Boolean {
        val listener = chooseListener ?: return false
        pendingChoice?.onReceiveValue(null)
        pendingChoice = callback
        listener(mimeType)
        return true
    }

    /** Answers the waiting file chooser: the chosen file, or nothing. */
    fun sendChooseResult(ok: Boolean, uri: Uri?) {
        val callback = pendingChoice ?: return
        pendingChoice = null
        callback.onReceiveValue(if (ok && uri != null) arrayOf(uri) else null)
    }

    /** Opens a link of another scheme than http(s) in its app; false when no app takes it (the page then loads it). */
    fun handleUrlOverride(url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return false
        }
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    fun canGoBackPage(): Boolean = canGoBack()

    fun goBackPage() {
        goBack()
    }
}
