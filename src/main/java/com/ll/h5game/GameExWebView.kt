/*
 * Supplies fixed product identifiers to the ExBaseWebView base, with the version read from the
 * installed app's version name and a constant extra agent string.
 */
package com.ll.h5game

import android.content.Context
import android.util.AttributeSet
import com.xxlib.widget.ExBaseWebView
import common.util.AppContext

class GameExWebView(context: Context?, attrs: AttributeSet?) :
    ExBaseWebView(context, attrs) {

    override fun getProductId(): Int {
        return 191
    }

    override fun getProductVersion(): String {
        return AppContext.getAppVersionName(mContext)
    }

    override fun getExtraAgentString(): String {
        return "llgameSDK"
    }
}
