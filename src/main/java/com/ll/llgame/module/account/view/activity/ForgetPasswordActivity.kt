/*
 * Shows the forgotten-password page as a plain page with just its title resource; no extras are
 * read.
 */
package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Forgot password: the plainest screen. */
class ForgetPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_forget_password)
    }
}
