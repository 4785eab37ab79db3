/*
 * Shows the authorize page as a plain page and declares the three-way callback an authorization
 * check reports to.
 */
package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Authorize: the plainest screen. */
class AuthActivity : BaseActivity() {

    /** How an authorization check ended (AuthHelper.checkAuth). */
    interface AuthCallback {
        fun onNeedLogin()

        /**
         * errMsg may be null, as its type allows.
         */
        fun onFail(errMsg: String?)

        fun onSuccess()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_auth)
    }
}
