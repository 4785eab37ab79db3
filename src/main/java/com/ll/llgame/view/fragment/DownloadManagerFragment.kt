/*
 * Builds a scrolling column in code and rebuilds every row each time DownloadManager notifies its
 * listener. The listener is added in onCreateView and removed in onDestroyView, where the column
 * reference is also cleared. A late notification then finds list null and does nothing.
 */
package com.ll.llgame.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.download.manager.DownloadManager
import app.download.manager.DownloadTask
import com.shengxin.sxgame.R

/** The download manager's first tab: every game download with its state and progress. */
class DownloadManagerFragment : Fragment() {
    private var list: LinearLayout? = null
    /**
     * One listener instance is kept so that the same object can be removed later.
     */
    private val listener = DownloadManager.Listener { render() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scroll = ScrollView(inflater.context)
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        scroll.addView(column)
        list = column
        // Registered once per view; the matching removal is in onDestroyView.
        DownloadManager.getInstance().addListener(listener)
        render()
        return scroll
    }

    override fun onDestroyView() {
        DownloadManager.getInstance().removeListener(listener)
        list = null
        super.onDestroyView()
    }

    private fun render() {
        // list is null between onDestroyView and the next onCreateView, and render then returns.
        val column = list ?: return
        // A full rebuild on each call; no row is updated in place.
        column.removeAllViews()
        val tasks = DownloadManager.getInstance().getTasks()
        if (tasks.isEmpty()) {
            column.addView(row(getString(R.string.download_empty)))
        }
        for (task in tasks) {
            column.addView(row(task.appName + "  " + stateText(task)))
        }
    }

    private fun stateText(task: DownloadTask): String = when (task.state) {
        // percent fills the format argument of the running string.
        DownloadTask.STATE_DOWNLOADING -> getString(R.string.download_state_running, task.percent)
        DownloadTask.STATE_FINISHED -> getString(R.string.download_state_done)
        DownloadTask.STATE_FAILED -> getString(R.string.download_state_failed)
        else -> getString(R.string.download_state_waiting)
    }

    private fun row(text: String): TextView {
        val view = TextView(requireContext())
        // 16dp in pixels, truncated; for example 32 at density 2.
        val padding = (16 * resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.text = text
        return view
    }
}
