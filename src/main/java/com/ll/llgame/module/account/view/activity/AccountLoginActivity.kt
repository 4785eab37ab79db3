/*
 * Shows the sign-in page as a plain page titled by its string resource, with no input handling of
 * its own.
 */
package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Sign in: the plainest screen. */
class AccountLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_login)
    }
}
