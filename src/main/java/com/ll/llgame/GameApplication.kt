package com.ll.llgame

import android.app.Application

/**
 * The application named in the manifest: it runs the start-up that the app's parts expect before
 * the launcher (SplashActivity) opens.
 */
class GameApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: GameApplication
            private set
    }
}
