package com.ll.llgame.view.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.entity.SplashAd
import app.splash.ad.SplashAdRequest
import app.init.ViewJumpManager
import com.shengxin.sxgame.R
import shared.media.image.loader.core.ImageLoader

/** The launcher: asks the server for the splash ad, shows it for a moment, then opens the home screen. */
class SplashActivity : AppCompatActivity() {

    /** Answer of SplashAdRequest.requestSplashAd: the ad to show, or null for none. */
    fun interface SplashAdCallback {
        fun onResult(ad: SplashAd?)
    }

    private val home = Runnable { goHome() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        SplashAdRequest().requestSplashAd(SplashAdCallback { ad ->
            runOnUiThread {
                splashAd = ad
                if (ad == null) goHome() else showAd(ad)
            }
        })
    }

    /** The ad the server answered with, null when there is none. */
    var splashAd: SplashAd? = null
        private set

    /** Shows the ad's picture until home opens; a tap opens its game over the home screen. */
    private fun showAd(ad: SplashAd) {
        val image = findViewById<ImageView>(R.id.splash_ad_image)
        ImageLoader.getInstance().loadBitmap(ad.picUrl) { image.setImageBitmap(it) }
        image.setOnClickListener {
            image.removeCallbacks(home)
            goHome()
            ViewJumpManager.openGameDetail(this, null, null, ad.gameId.toLong())
        }
        image.postDelayed(home, AD_SHOW_MILLIS)
    }

    private fun goHome() {
        ViewJumpManager.openHomeActivity(this)
        finish()
    }

    override fun onDestroy() {
        findViewById<ImageView>(R.id.splash_ad_image)?.removeCallbacks(home)
        super.onDestroy()
    }

    companion object {
        private const val AD_SHOW_MILLIS = 2000L
    }
}
