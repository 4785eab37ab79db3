package com.ll.llgame.module.pay.view.activity

import com.ll.llgame.view.activity.SimpleWebViewActivity
import lib.utils.CommonUtils

/**
 * A payment page: the in-app web page with the pay parameters it was opened with
 * (pay_channel_base_param); with IS_JUMP_TO_SYSTEM_BROWSER it opens the URL in the system
 * browser instead and closes.
 */
class PayWebViewActivity : SimpleWebViewActivity() {
    val url: String? get() = intent.getStringExtra("webview_url")
    val pageTitle: String? get() = intent.getStringExtra("webview_title")
    val usePreTitle: Boolean get() = intent.getBooleanExtra("webview_use_pre_title", false)
    val needShowShare: Boolean get() = intent.getBooleanExtra("WEBVIEW_NEED_SHOW_SHARE", false)
    val jumpToSystemBrowser: Boolean get() = intent.getBooleanExtra("IS_JUMP_TO_SYSTEM_BROWSER", false)

    override fun initPage() {
        if (jumpToSystemBrowser) {
            CommonUtils.openUrlInBrowser(this, url ?: "")
            finish()
            return
        }
        super.initPage()
    }
}
