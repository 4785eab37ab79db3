/*
 * Registers as a PackageStateManager observer and redraws its column on each onStateChanged call.
 * Each non-null game gets a row with its name, version and a button. The button starts a download
 * through DownloadHelper, using a SoftDownloadHandler with a default callback. Nothing is drawn
 * until the first state change arrives, and the observer is removed with the view.
 */
package com.ll.llgame.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.init.PackageStateManager
import app.init.SoftDataList
import app.util.download.DownloadHelper
import app.util.download.handler.DefaultDownloadCallback
import app.util.download.handler.SoftDownloadHandler
import com.ll.llgame.utils.download.DownloadData
import com.shengxin.sxgame.R

/** The download manager's second tab: installed games with a newer version, each with an update button. */
class UpdateManagerFragment : Fragment(), PackageStateManager.StateObserver {
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scroll = ScrollView(inflater.context)
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        scroll.addView(column)
        list = column
        // No rows are built here; the column stays empty until the manager calls onStateChanged.
        PackageStateManager.getInstance().addObserver(this)
        return scroll
    }

    override fun onDestroyView() {
        PackageStateManager.getInstance().removeObserver(this)
        list = null
        super.onDestroyView()
    }

    override fun onStateChanged(dataList: SoftDataList) {
        // list is null after onDestroyView, so a late callback is ignored.
        val column = list ?: return
        column.removeAllViews()
        // A null list and null entries both just shorten the list; if every entry is null, the
        // empty message shows.
        val games = dataList.items?.filterNotNull().orEmpty()
        val padding = (16 * resources.displayMetrics.density).toInt()
        if (games.isEmpty()) {
            val empty = TextView(requireContext())
            empty.setPadding(padding, padding, padding, padding)
            empty.setText(R.string.update_empty)
            column.addView(empty)
        }
        for (game in games) {
            val row = LinearLayout(requireContext())
            row.setPadding(padding, padding, padding, padding)
            val name = TextView(requireContext())
            name.text = getString(R.string.update_item, game.appInfo.appName, game.appInfo.versionName)
            // Zero width with weight 1 lets the name take whatever space the button leaves.
            row.addView(name, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            val update = Button(requireContext())
            update.setText(R.string.gp_game_update)
            update.setOnClickListener {
                // Each tap builds a fresh DownloadData for this row's game, so repeated taps call
                // startDownload again each time.
                DownloadHelper.startDownload(DownloadData.Builder(game).setHandler(SoftDownloadHandler(game, DefaultDownloadCallback())).build())
            }
            row.addView(update)
            column.addView(row)
        }
    }
}
