/*
 * Shows the messages page through showPlainPage, titled by R.string.page_my_message, after the
 * base activity's setup.
 */
package com.ll.llgame.module.message.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Messages: the plainest screen. */
class MyMessageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_message)
    }
}
