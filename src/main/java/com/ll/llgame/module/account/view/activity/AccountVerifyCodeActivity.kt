package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Verification code: the plainest screen, reading the extras its opener passes. */
class AccountVerifyCodeActivity : BaseActivity() {
    val phoneNumber: String? get() = intent.getStringExtra("phone_number")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_verify_code, phoneNumber)
    }
}
