/*
 * Shows the likes page through showPlainPage, titled by R.string.page_my_like_msg, after the base
 * activity's setup.
 */
package com.ll.llgame.module.message.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Likes: the plainest screen. */
class MyLikeMsgActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_like_msg)
    }
}
