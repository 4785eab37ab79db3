package com.ll.llgame.module.main.view.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.shengxin.sxgame.R

/**
 * The discover page of the home screen (plainest form). needRefresh marks its content stale
 * (after downloads change); it reloads when next shown.
 */
class MainDiscoverFragment : Fragment() {
    var loadCount = 0
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        text.gravity = Gravity.CENTER
        text.setText(R.string.page_discover)
        return text
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh || loadCount == 0) {
            needRefresh = false
            loadCount++
        }
    }

    companion object {
        var needRefresh = false
    }
}
