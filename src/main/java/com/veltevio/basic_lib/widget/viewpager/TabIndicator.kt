package com.veltevio.basic_lib.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

/** The tab row over a ViewPager: tapping a tab shows its page, paging selects its tab. */
class TabIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** A tab: its id, title, whether it starts with a badge, and the page it shows. */
    class TabInfo(val id: Int, val title: String, val showMsg: Boolean, val fragment: Fragment)

    private val tabLayout = SlidingTabLayout(context)
    private var viewPager: ViewPager? = null

    init {
        addView(tabLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getSlidingTabLayout(): SlidingTabLayout = tabLayout

    /** Builds the tabs over [pager]; [listener] is the screen's own page listener, which it adds to the pager itself. */
    fun setup(current: Int, tabs: ArrayList<TabInfo>, pager: ViewPager, listener: ViewPager.OnPageChangeListener?) {
        viewPager = pager
        tabLayout.setTitles(tabs.map { it.title })
        tabs.forEachIndexed { i, tab -> if (tab.showMsg) tabLayout.showMsg(i, 0) }
        tabLayout.onTabClick = { setCurrentTab(it) }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.setSelected(position)
            }
        })
        setCurrentTab(current)
    }

    fun setCurrentTab(position: Int) {
        tabLayout.setSelected(position)
        viewPager?.currentItem = position
    }
}
