package com.ll.llgame.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.entity.SplashAd
import com.ll.llgame.module.main.view.activity.LLMainActivity

/** The launcher: opens the home screen. */
class SplashActivity : AppCompatActivity() {

    /** Answer of SplashAdRequest.requestSplashAd: the ad to show, or null for none. */
    fun interface SplashAdCallback {
        fun onResult(ad: SplashAd?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goHome()
    }

    private fun goHome() {
        val intent = Intent(this, LLMainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }
}
