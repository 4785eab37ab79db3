/*
 * Base screen that hosts a web view under a title bar with back and more buttons. onCreate
 * inflates the binding and then calls the subclass hooks in the order initData, initViews,
 * bindClickListeners. Back navigation steps through web history unless the page is a full-screen
 * game or there is no history. In either of those cases the activity finishes and another task of
 * the app is moved to the front. If no such task exists, the splash screen is started instead.
 */
package com.ll.h5game

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import com.ll.llgame.databinding.ActivityH5BaseBinding
import com.ll.h5game.widget.FloatMorePopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import app.base.util.DensityUtils
import app.base.util.activity.ActivityUtils
import i.p.webview.WebViewProcessUtils

abstract class H5BaseActivity : Activity() {
    /**
     * Assigned in onCreate before any hook runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityH5BaseBinding

    fun bringAppToFront() {
        val am = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var opened = false
        if (am.appTasks != null) {
            for (appTask in am.appTasks) {
                // Tasks whose base intent carries the H5 game flag are skipped, so only a non-game
                // task is moved forward; the first match wins.
                if (appTask.taskInfo.baseIntent.hasExtra("INTENT_KEY_H5_GAME_TASK_FLAG")) {
                    continue
                }
                // On API 29 and below the persistent id is used, on later versions the task id.
                val id = if (Build.VERSION.SDK_INT <= 29) {
                    appTask.taskInfo.persistentId
                } else {
                    appTask.taskInfo.taskId
                }
                am.moveTaskToFront(id, ActivityManager.MOVE_TASK_WITH_HOME)
                opened = true
                break;
            }
        }
        // Reached when every task was skipped or the task list was null; the splash screen is
        // started by explicit component name.
        if (!opened) {
            val intent = Intent(Intent.ACTION_MAIN)
            val activityName = "com.ll.llgame.view.activity.SplashActivity";
            val cn = ComponentName(this.packageName, activityName)
            intent.component = cn
            this.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        val canReturnBack = binding.webView.canReturnBack()
        // Full-screen games ignore web history and always exit on back.
        if (!isFullScreenGame() && canReturnBack) {
            binding.webView.returnBack()
        } else {
            ActivityUtils.finishActivity(this)
            bringAppToFront()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the layout holding the web view is inflated.
        if (isFullScreenGame()) {
            WebViewProcessUtils.setWebViewDataSuffix(this)
        }

        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
        val statusBarColor = Color.BLACK;
        window.statusBarColor = statusBarColor;
        // Must come before the hooks below, because they and bindClickListeners use the binding.
        binding = ActivityH5BaseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initData()
        initViews()
        bindClickListeners()
    }

    abstract fun initData()

    abstract fun initViews()

    abstract fun onRefresh()

    open fun isFullScreenGame(): Boolean {
        return false;
    }

    /**
     * Open so subclasses can add to or replace the button listeners.
     */
    open fun bindClickListeners() {
        binding.backButton.setOnClickListener(::onBackClicked)
        binding.moreButton.setOnClickListener(::onMoreClicked)
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onMoreClicked(view: View) {
        val popupView = FloatMorePopup(this)
        popupView.setOnRefreshListener(::onRefreshClicked)

        // Anchors the popup to the title bar, shifted down by 4 dp converted to pixels, with no
        // animation.
        val builder = XPopup.Builder(this)
        builder.atView(binding.titleBar)
        builder.offsetY(DensityUtils.dpToPxFloat(resources, 4f).toInt())
        builder.popupAnimation(PopupAnimation.NoAnimation)
        builder.f(false)
        builder.a(popupView)
        popupView.N()
    }

    /**
     * The popup's refresh item forwards to the subclass's onRefresh.
     */
    private fun onRefreshClicked(view: View) {
        onRefresh()
    }
}
