package com.veltevio.basic_lib.widget.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a TabIndicator's pager: each tab's fragment, titled by the tab. */
class ViewPagerAdapter(manager: FragmentManager, private val tabs: ArrayList<TabIndicator.TabInfo>) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = tabs[position].fragment

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title
}
