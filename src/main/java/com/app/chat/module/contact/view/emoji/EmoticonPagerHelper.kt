/*
 * Builds one flat list of pages across all categories, and the pager adapter, the dot row and
 * selectPage all read that list by position. loadPages must run before the pager can show
 * anything, since the adapter is attached only there; selectPage calls it first for that reason.
 * Swiping reports each page's category, not its position, to the tab listener, so the tab changes
 * only at category boundaries.
 */
package com.app.chat.module.contact.view.emoji

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.util.DensityUtils
import app.chat.contact.panel.EmoticonTabListener
import app.emoticon.EmoticonInitializer

/**
 * Fills the emoticon panel's pager: each category's emoticons in pages of [PAGE_SIZE] with a
 * delete key ("/DEL") last; a tapped cell goes to the listener. The dots under the pager show the
 * page within its category.
 */
class EmoticonPagerHelper(
    private val context: Context,
    private val listener: EmoticonTabListener?,
    private val viewPager: ViewPager,
    private val pagerContainer: LinearLayout
) {
    /**
     * category is the index in EmoticonManager's list; codes hold up to 20 emoticons plus DELETE,
     * so a category of 45 codes gives pages of 21, 21 and 6 cells.
     */
    private class Page(val category: Int, val codes: List<String>)

    private val pages = ArrayList<Page>()
    private var tabSelectedListener: OnTabSelectedListener? = null

    fun setTabSelectedListener(listener: OnTabSelectedListener?) {
        tabSelectedListener = listener
    }

    /** Builds the pages of every category (once) and shows the first one. */
    fun loadPages() {
        // Once pages exist, later calls skip building, so the adapter and the page listener are
        // attached only once.
        if (pages.isEmpty()) {
            EmoticonManager.getInstance().getCategories().forEachIndexed { index, category ->
                category.codes.chunked(PAGE_SIZE).forEach { pages.add(Page(index, it + DELETE)) }
            }
            viewPager.adapter = Adapter()
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    showDots(position)
                    tabSelectedListener?.onTabSelected(pages[position].category)
                }
            })
        }
        // Outside the guard so every call redraws the dots for the current page.
        showDots(viewPager.currentItem)
    }

    /** Shows the first page of category [index]. */
    fun selectPage(index: Int) {
        loadPages()
        val position = pages.indexOfFirst { it.category == index }
        if (position >= 0) {
            viewPager.currentItem = position
            // Called here too because the pager reports no page change when it already stands on
            // that position.
            showDots(position)
        }
    }

    private fun showDots(position: Int) {
        pagerContainer.removeAllViews()
        val page = pages.getOrNull(position) ?: return
        // Dots count only the current category's pages: on the 2nd of 3 pages, the middle dot is
        // opaque and the other two are at 0.3.
        val ofCategory = pages.filter { it.category == page.category }
        // A one-page category shows no dots, the row having been emptied above.
        if (ofCategory.size < 2) return
        val size = DensityUtils.dpToPx(context, 6f)
        ofCategory.forEach {
            val dot = View(context)
            dot.alpha = if (it === page) 1f else 0.3f
            dot.setBackgroundColor(0xFF888888.toInt())
            pagerContainer.addView(dot, LinearLayout.LayoutParams(size, size).apply { marginEnd = size })
        }
    }

    private inner class Adapter : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val codes = pages[position].codes
            val grid = GridView(context)
            grid.numColumns = COLUMNS
            grid.adapter = object : android.widget.BaseAdapter() {
                override fun getCount(): Int = codes.size
                override fun getItem(i: Int): Any = codes[i]
                override fun getItemId(i: Int): Long = i.toLong()
                override fun getView(i: Int, convertView: View?, parent: ViewGroup?): View = cell(codes[i])
            }
            // The delete cell hands the same DELETE code to insertEmoji, so the listener must tell
            // it apart from an emoticon by that string.
            grid.setOnItemClickListener { _, _, i, _ -> listener?.insertEmoji(codes[i]) }
            container.addView(grid)
            return grid
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    private fun cell(code: String): View {
        val size = DensityUtils.dpToPx(context, 36f)
        if (code == DELETE) {
            return TextView(context).apply {
                text = "⌫"
                gravity = Gravity.CENTER
                layoutParams = ViewGroup.LayoutParams(size, size)
            }
        }
        return ImageView(context).apply {
            setImageDrawable(EmoticonInitializer.loadDrawable(context, code))
            contentDescription = code
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
    }

    companion object {
        const val DELETE = "/DEL"
        private const val PAGE_SIZE = 20
        /**
         * With 21 cells per page, 7 columns give exactly three full rows.
         */
        private const val COLUMNS = 7
    }
}
