package com.ll.llgame.module.main.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.event.OpenPostEvent
import app.event.RefreshHomeEvent
import app.event.ShowMyTabEvent
import app.main.tab.MainTab
import com.ll.llgame.databinding.ActivityMainBinding
import com.ll.llgame.module.main.view.widget.MineTabPage
import com.ll.llgame.view.widget.MainTabIconView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home screen: a page over the bottom tabs of MainTab. Extras: "tab_pos", the position of the
 * tab to show; "INTENT_GAME_ID", a game to show on the home tab.
 */
class LLMainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    private val tabViews = ArrayList<MainTabIconView>()

    var currentPosition = -1
        private set
    var gameId = 0
        private set
    /** The community tab to show, as the last OpenPostEvent asked (-1: none asked). */
    var postTabIndex = -1
        private set
    /** How often the home tab's page was reloaded on request (RefreshHomeEvent). */
    var homeRefreshCount = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MainTab.getInstance().tabs.forEachIndexed { position, tab ->
            val view = MainTabIconView(this).bindData(tab)
            view.setOnClickListener { selectTab(position) }
            binding.mainTabs.addView(view, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            tabViews.add(view)
        }
        handleIntent(intent)
        EventBus.getDefault().register(this)
    }

    /** Another screen asks for the "my" tab (ViewJumpManager.openMainTabAndRefresh). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMyTab(event: ShowMyTabEvent) {
        selectTab(MainTab.getInstance().getTabPosition(MainTab.MINE))
    }

    /** Another screen asks for the home tab's content to be reloaded (ViewJumpManager.openHomeAndRefresh). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHome(event: RefreshHomeEvent) {
        homeRefreshCount++
        currentPosition = -1
        selectTab(MainTab.getInstance().getTabPosition(MainTab.HOME))
    }

    /** Another screen asks for the community tab's post page (ViewJumpManager.openMainTabAndPost). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenPost(event: OpenPostEvent) {
        postTabIndex = event.tabIndex
        selectTab(MainTab.getInstance().getTabPosition(MainTab.COMMUNITY))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        gameId = intent.getIntExtra("INTENT_GAME_ID", 0)
        selectTab(intent.getIntExtra("tab_pos", if (currentPosition < 0) 0 else currentPosition))
    }

    fun selectTab(position: Int) {
        val pos = if (position in tabViews.indices) position else 0
        tabViews.forEachIndexed { i, view -> view.isSelected = i == pos }
        if (pos == currentPosition) return
        currentPosition = pos
        binding.mainContent.removeAllViews()
        val page = TextView(this)
        page.gravity = Gravity.CENTER
        page.text = MainTab.getInstance().tabs[pos].getTitle()
        binding.mainContent.addView(if (MainTab.getInstance().tabs[pos].tabId == MainTab.MINE) MineTabPage(this) else page)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (instance === this) {
            instance = null
        }
    }

    companion object {
        @JvmField
        var instance: Activity? = null
    }
}
