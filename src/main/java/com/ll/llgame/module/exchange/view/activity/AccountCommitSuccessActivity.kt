/*
 * Shows the account-submitted confirmation by handing its page string to showPlainPage; it reads
 * no extras and keeps no other state.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Submitted: the plainest screen. */
class AccountCommitSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_commit_success)
    }
}
