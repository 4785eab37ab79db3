/*
 * Builds an emoji panel from a scrollable row of tab buttons, one per EmoticonManager category,
 * above a pager run by a lazily created EmoticonPagerHelper. The first bindListener call stores
 * the listener, builds the tabs and shows the default page, and later calls only replace the
 * stored listener. A tab click passes the button's id, which equals its position, to selectTab, so
 * the checked button and the page follow that index. When withSticker is false, the tab row is
 * hidden and the helper loads its pages with no tab wiring.
 */
package com.veltevio.chat_v2.module.contact.view.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import core.util.common.BitmapUtil
import com.app.chat.module.contact.view.emoji.EmoticonCategory
import app.emoticon.EmoticonInitializer
import com.app.chat.module.contact.view.emoji.EmoticonManager
import com.app.chat.module.contact.view.emoji.EmoticonPagerHelper
import app.chat.contact.panel.EmoticonTabListener
import com.app.chat.module.contact.view.emoji.OnTabSelectedListener
import com.veltevio.chat_v2.databinding.ViewEmojiLayoutBinding
import com.veltevio.chat_v2.module.common.view.CheckedImageButton
import app.base.util.DensityUtils
import java.io.IOException
import java.io.InputStream

class EmoticonSelectView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), OnTabSelectedListener {
    private lateinit var binding: ViewEmojiLayoutBinding
    private var listener: EmoticonTabListener? = null
    /**
     * Guards bindListener so the tabs are built and the default page is shown only once per view.
     */
    private var initialized = false

    /**
     * Must be set before the first bindListener call, because populateTabs and showDefaultTab read
     * it then.
     */
    private var withSticker = false
    private var tabHelper: EmoticonPagerHelper? = null

    fun setWithSticker(withSticker: Boolean) {
        this.withSticker = withSticker
    }

    private var selectedIndex = 0
    /**
     * populateTabs assigns each button an id equal to its category index, so v.id is the tab's
     * position.
     */
    var tabCheckListener = OnClickListener { v: View -> selectTab(v.id) }

    init {
        initView(context)
    }

    /**
     * Scrolls the tab row so the tab at idx is not cut off on the right, retrying every 100 ms
     * until the scroll content has a width.
     */
    private fun setSelectedVisible(idx: Int) {
        val rule = object : Runnable {
            override fun run() {
                // Tabs not measured yet: check again later
                if (binding.tabContainer.childCount == 0) return
                if (binding.tabScroll.getChildAt(0).width == 0) {
                    binding.tabScroll.postDelayed(this, 100)
                    return
                }
                val selectView = binding.tabContainer.getChildAt(idx)
                // Scrolls just far enough to bring the tab's right edge to the viewport edge, so
                // right 400 in a 300-wide viewport gives 100; -1 means the tab already fits or
                // does not exist.
                val scrollX: Int = if (null != selectView) {
                    if (selectView.right > binding.tabScroll.width) {
                        selectView.right - binding.tabScroll.width
                    } else {
                        -1
                    }
                } else {
                    -1
                }
                if (scrollX != -1) binding.tabScroll.smoothScrollTo(scrollX, 0)
            }
        }
        binding.tabScroll.postDelayed(rule, 100)
    }

    /**
     * Only updates the checked buttons and does not call showPage, and an index equal to the last
     * one seen here is ignored.
     */
    override fun onTabSelected(index: Int) {
        if (selectedIndex == index) {
            return
        }
        selectedIndex = index
        updateCheckedState(index)
    }

    fun createTabButton(id: Int, listener: OnClickListener?): CheckedImageButton {
        val tabButton = CheckedImageButton(context)
        tabButton.id = id
        tabButton.setOnClickListener(listener)
        tabButton.scaleType = ImageView.ScaleType.FIT_CENTER
        tabButton.setPaddingValue(DensityUtils.dip2px(context, 7f))
        val width = DensityUtils.dip2px(context, 50f)
        val height = DensityUtils.dip2px(context, 44f)
        // Added before layoutParams is read because a view built in code has no layout params
        // until a parent assigns them.
        binding.tabContainer.addView(tabButton)
        val lp = tabButton.layoutParams
        lp.width = width
        lp.height = height
        tabButton.layoutParams = lp
        return tabButton
    }

    fun initView(context: Context) {
        binding = ViewEmojiLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        EmoticonInitializer.initialize(context)
    }

    fun populateTabs() {
        if (!withSticker) {
            binding.tabScroll.visibility = View.GONE
            return
        }
        val manager = EmoticonManager.getInstance()
        binding.tabContainer.removeAllViews()
        var index = 0
        for (category in manager.getCategories()) {
            val tab = createTabButton(index, tabCheckListener)
            loadTabIcons(tab, category)
            index++
        }
    }

    fun selectTab(index: Int) {
        updateCheckedState(index)
        showPage(index)
    }

    /**
     * A null stream leaves that image unset, and an IOException is only logged, so a tab can end
     * with one image or none.
     */
    fun loadTabIcons(tab: CheckedImageButton, category: EmoticonCategory) {
        var stream: InputStream?
        try {
            stream = category.openNormalIcon(context)
            if (stream != null) {
                tab.setNormalImage(BitmapUtil.decode(stream))
                stream.close()
            }
            stream = category.openCheckedIcon(context)
            if (stream != null) {
                tab.setCheckedImage(BitmapUtil.decode(stream))
                stream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun showDefaultTab() {
        if (!withSticker) {
            showStickerPage()
        } else {
            selectTab(0)
            setSelectedVisible(0)
        }
    }

    fun setListener(listener: EmoticonTabListener) {
        this.listener = listener
    }

    /**
     * Later calls only replace the field, and a helper that already exists keeps the listener it
     * was built with.
     */
    fun bindListener(listener: EmoticonTabListener) {
        setListener(listener)
        if (initialized) {
            return
        }
        populateTabs()
        initialized = true
        showDefaultTab()
    }

    /**
     * The helper is built with whatever listener is set at that moment, and only this path
     * registers this view as its tab-selected listener.
     */
    fun showPage(index: Int) {
        if (tabHelper == null) {
            tabHelper = EmoticonPagerHelper(context, listener, binding.viewPager, binding.pagerContainer)
                .apply {
                    setTabSelectedListener(this@EmoticonSelectView)
                }
        }
        tabHelper!!.selectPage(index)
    }

    fun showStickerPage() {
        if (tabHelper == null) {
            tabHelper = EmoticonPagerHelper(context, listener, binding.viewPager, binding.pagerContainer)
        }
        tabHelper!!.loadPages()
    }

    /**
     * Unwraps a FrameLayout to its first child and flips isChecked only where it differs from i ==
     * index, so an index out of range leaves every tab unchecked.
     */
    fun updateCheckedState(index: Int) {
        val count = binding.tabContainer.childCount
        for (i in 0 until count) {
            var child = binding.tabContainer.getChildAt(i)
            if (child is FrameLayout) {
                child = child.getChildAt(0)
            }
            if (child is CheckedImageButton) {
                if (child.isChecked && i != index) {
                    child.isChecked = false
                } else if (!child.isChecked && i == index) {
                    child.isChecked = true
                }
            }
        }
    }
}
