/*
 * Sets up a web view that reports the app's version name, a fixed agent string and a fixed product
 * id to ExBaseWebView.
 */
package com.galrirex.module.red_package.view.widget

import android.content.Context
import android.util.AttributeSet
import com.xxlib.widget.ExBaseWebView
import common.util.AppContext

class ChatExWebView(context: Context?, attrs: AttributeSet?) : ExBaseWebView(context, attrs) {

    override fun getProductVersion(): String {
        return AppContext.getAppVersionName(mContext)
    }

    override fun getExtraAgentString(): String {
        return "llgame"
    }

    override fun getProductId(): Int {
        return 136
    }
}
