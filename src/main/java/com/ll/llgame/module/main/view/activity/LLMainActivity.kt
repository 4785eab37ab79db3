package com.ll.llgame.module.main.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.main.tab.MainTab
import com.ll.llgame.databinding.ActivityMainBinding
import com.ll.llgame.view.widget.MainTabIconView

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
        binding.mainContent.addView(page)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) {
            instance = null
        }
    }

    companion object {
        @JvmField
        var instance: Activity? = null
    }
}
