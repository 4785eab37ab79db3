package com.ll.llgame.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.shengxin.sxgame.R

/** A page asked for by name (from a web page's JS call), with its parameters as JSON. Plainest form. */
class ConnectActivity : BaseActivity() {
    val pageName: String? get() = intent.getStringExtra("INTENT_KEY_PAGE_NAME")
    val pageParams: String? get() = intent.getStringExtra("INTENT_KEY_PAGE_PARAMS")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_connect, pageName, pageParams)
    }

    companion object {
        /** The intent that opens the named page, or null without an activity or a page name. */
        @JvmStatic
        fun getJumpIntent(activity: Activity?, pageName: String?, pageParams: String?): Intent? {
            if (activity == null || TextUtils.isEmpty(pageName)) {
                return null
            }
            val intent = Intent(activity, ConnectActivity::class.java)
            intent.putExtra("INTENT_KEY_PAGE_NAME", pageName)
            intent.putExtra("INTENT_KEY_PAGE_PARAMS", pageParams)
            return intent
        }
    }
}
