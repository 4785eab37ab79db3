package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The phone-bind page UserCenterEngine.startPhoneBind opens; extra "type" (Int, 1 = bind).
 */
class GPPhoneBindActivity : AppCompatActivity() {
    var type = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
    }
}
