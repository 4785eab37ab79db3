package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.usercenter.callback.UserCenterEngine

/**
 * The phone-bind page UserCenterEngine.startPhoneBind opens; extra "type" (Int, 1 = bind). Closed,
 * it tells the waiting caller 2 (left without binding).
 */
class GPPhoneBindActivity : AppCompatActivity() {
    var type = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
    }

    override fun finish() {
        UserCenterEngine.getInstance().notifyLoginResult(2)
        super.finish()
    }
}
