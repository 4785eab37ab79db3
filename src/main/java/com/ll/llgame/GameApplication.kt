package com.ll.llgame

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import app.channel.UrlConfig
import app.chat.sdk.ChatSdk
import app.floatwindow.FloatWindowManager
import app.init.ActivityTracker
import app.init.InstalledAppCache
import app.init.PackageStateManager
import app.init.UserInfoManager
import app.model.InstalledAppInfo
import app.init2.InitRequests
import app.process.ProcessHelper
import app.storage.AppFlags
import app.storage.StoragePaths
import app.usercenter.callback.UserCenterEngine
import app.util.ActivityStack
import com.ll.h5game.H5GameMainActivity
import common.util.AppContext

/**
 * The application named in the manifest: it runs the start-up that the app's parts expect before
 * the launcher (SplashActivity) opens. Open so that a test can start it on a device it set up first.
 */
open class GameApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContext.init(this)
        registerActivityLifecycleCallbacks(ActivityFeed())

        // Each step needs the one before: user-info paths, then the URL table (the build's default
        // test switch; in test mode UrlConfig reads the stored one), then the saved session, then
        // the config; then the installed games with a newer version and the saved user's base info.
        StoragePaths.initPaths(this)
        UrlConfig.initUrl(AppFlags.isLogEnabled)
        UserInfoManager.loadUserInfo()
        InitRequests.initRequests()
        PackageStateManager.getInstance().requestUpdate()
        if (UserInfoManager.getUserInfo().isLoggedIn) UserCenterEngine.getInstance().fetchUserInfo()
        registerReceiver(PackageReceiver(), IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        })

        // The chat: IM config and its database, then its URLs, message parsing and the user it logs
        // in as; its events go to the app.
        ChatSdk.getInstance().init(this, CHAT_APP_KEY)
        ChatSdk.getInstance().initChat(AppFlags.isLogEnabled, UrlConfig.domain, ChatHost)
        ChatSdk.getInstance().setEventCallback(ChatHost)
    }

    /** A game installed, updated or removed: the installed list and the games to update follow it. */
    private class PackageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val pkg = intent.data?.schemeSpecificPart ?: return
            InstalledAppCache.instance.removeInstalledApp(pkg)
            if (intent.action != Intent.ACTION_PACKAGE_REMOVED) {
                val version = context.packageManager.getPackageInfo(pkg, 0).versionName ?: ""
                InstalledAppCache.instance.addInstalledApp(InstalledAppInfo(pkg, version, InstalledAppCache.getAppLabel(pkg)))
            }
            PackageStateManager.getInstance().checkPackageUpdate(pkg)
        }
    }

    /** Feeds the current activity and the live activities to the parts that read them. */
    private class ActivityFeed : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ActivityStack.addActivity(activity)
            AppContext.setCurrentActivity(activity)
            ActivityTracker.getInstance().setActivity(activity)
            // An H5 game records its game id against the game process it runs in.
            if (activity is H5GameMainActivity &&
                ProcessHelper.instance.getCurrentProcessName(activity)?.contains(":h5_game") == true
            ) {
                val gameId = activity.intent.getStringExtra("INTENT_KEY_GAME_ID")
                if (gameId != null) ProcessHelper.instance.registerCurrentProcess(activity, gameId)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            AppContext.setCurrentActivity(activity)
            ActivityTracker.getInstance().setActivity(activity)
            FloatWindowManager.getInstance().updateForActivity(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            ActivityStack.removeActivity(activity)
            AppContext.clearCurrentActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        private const val CHAT_APP_KEY = "sxgame-chat"

        @JvmStatic
        lateinit var instance: GameApplication
            private set
    }
}
