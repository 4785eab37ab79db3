/*
 * Shows the saved accounts by handing its page string to showPlainPage; it reads no extras.
 */
package com.ll.llgame.module.favorite.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Saved accounts: the plainest screen. */
class MyFavoriteAccountActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_favorite_account)
    }
}
