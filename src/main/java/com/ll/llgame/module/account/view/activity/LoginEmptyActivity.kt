package com.ll.llgame.module.account.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.usercenter.callback.UserCenterEngine

/**
 * The login flow's step without a page of its own (UserCenterEngine.startLoginEmpty), extra
 * "LOGIN_RESULT" (Int): 0 starts the flow and opens the login page (phone and SMS code); a login
 * page that closes comes back here through UserCenterEngine.reportLoginExit with 1 (signed in:
 * the engine has already told the waiting caller) or 2 (left without signing in: the waiting
 * caller hears that code).
 */
class LoginEmptyActivity : AppCompatActivity() {
    var loginResult = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        loginResult = intent.getIntExtra("LOGIN_RESULT", 0)
        when (loginResult) {
            0 -> startActivity(Intent(this, PhoneVerifyCodeLoginActivity::class.java))
            1 -> {}
            else -> UserCenterEngine.getInstance().notifyFinished(loginResult)
        }
        finish()
    }
}
