package i.p.webview

import android.app.Activity
import android.os.Build
import android.webkit.WebView
import app.process.ProcessHelper
import app.util.log.Logger

/**
 * WebViews of different processes must not share a data folder: a game process gives its WebViews
 * a folder of its own (suffix = the process name's tail), before it creates the first one.
 */
object WebViewProcessUtils {
    @JvmStatic
    fun setWebViewDataSuffix(activity: Activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return
        }
        val process = ProcessHelper.instance.getCurrentProcessName(activity) ?: return
        if (process == activity.packageName) {
            return
        }
        try {
            WebView.setDataDirectorySuffix(process.substringAfterLast(':'))
        } catch (e: IllegalStateException) {
            Logger.logException("WebViewProcessUtils", e)
        }
    }
}
