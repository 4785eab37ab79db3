/*
 * Builds a screen's content. The constructor makes the binding the activity's content view, sets
 * the title, adds one text tab per page and selects tab 0. select is the only way to switch: it
 * hides the current fragment, shows or adds the chosen one, commits at once, and restyles the tabs
 * so the chosen one is bold and black.
 */
package com.ll.llgame.module.community.view.activity

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ll.llgame.databinding.ActivityTabPagesBinding

/**
 * The page of a screen made of fragments: the title bar, a row of tabs (left out when there is one
 * fragment) and the fragment of the selected tab. A fragment is added when its tab is first
 * selected, and kept (hidden) when another tab is selected.
 */
class TabPages(private val activity: FragmentActivity, @StringRes title: Int, val pages: List<Pair<Int, Fragment>>) {
    val binding: ActivityTabPagesBinding = ActivityTabPagesBinding.inflate(activity.layoutInflater)
    /**
     * -1 means no tab has been chosen yet, which lets the first select(0) get past the same-index
     * check.
     */
    var selected = -1
        private set

    init {
        activity.setContentView(binding.root)
        binding.tabPagesTitleBar.setTitle(title)
        binding.tabPagesTabs.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
        // 12 dp in pixels; for example, 24 px at density 2.0.
        val padding = (12 * activity.resources.displayMetrics.density).toInt()
        pages.forEachIndexed { index, page ->
            val tab = TextView(activity)
            tab.setText(page.first)
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener { select(index) }
            binding.tabPagesTabs.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT))
        }
        select(0)
    }

    fun select(index: Int) {
        if (index == selected) return
        val transaction = activity.supportFragmentManager.beginTransaction()
        // On the first select, fragments already in the container that are not among pages, such
        // as ones the fragment manager kept from before, are removed so they don't show under the
        // new ones.
        if (selected >= 0) transaction.hide(pages[selected].second)
        else activity.supportFragmentManager.fragments
            .filter { it.id == binding.tabPagesContainer.id && pages.none { page -> page.second === it } }
            .forEach { transaction.remove(it) }
        val fragment = pages[index].second
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(binding.tabPagesContainer.id, fragment)
        // commitNow applies the change before returning, so isAdded is already true when the next
        // select checks it.
        transaction.commitNow()
        selected = index
        for (i in 0 until binding.tabPagesTabs.childCount) {
            val tab = binding.tabPagesTabs.getChildAt(i) as TextView
            tab.setTypeface(null, if (i == index) Typeface.BOLD else Typeface.NORMAL)
            tab.setTextColor(if (i == index) Color.BLACK else Color.GRAY)
        }
    }
}
