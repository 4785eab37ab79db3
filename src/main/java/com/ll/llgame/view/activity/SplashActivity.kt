package com.ll.llgame.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.entity.SplashAd
import app.splash.ad.SplashAdRequest
import app.init.ViewJumpManager

/** The launcher: asks the server for the splash ad, then opens the home screen. */
class SplashActivity : AppCompatActivity() {

    /** Answer of SplashAdRequest.requestSplashAd: the ad to show, or null for none. */
    fun interface SplashAdCallback {
        fun onResult(ad: SplashAd?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SplashAdRequest().requestSplashAd(SplashAdCallback { ad ->
            runOnUiThread {
                splashAd = ad
                goHome()
            }
        })
    }

    /** The ad the server answered with, null when there is none. */
    var splashAd: SplashAd? = null
        private set

    private fun goHome() {
        ViewJumpManager.openHomeActivity(this)
        finish()
    }
}
