/*
 * Shows a scrolling list of red-packet history entries, loaded page by page. initView wires a
 * RedPackageListAdapter to the RecyclerView and gives it a loader lambda. The lambda goes through
 * onLoadData to a RedPacketHistoryPresenter, which answers through the adapter's callback. A
 * custom item decoration adds spacing around rows. The presenter is created in initView and
 * released in onDestroy.
 */
package com.galrirex.module.red_package.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.chat_v2.databinding.ActivityRedPackageListBinding
import com.veltevio.chat_v2.module.red_package.adapter.RedPackageListAdapter
import app.chat.redpacket.presenter.RedPacketHistoryPresenter
import com.chad.library.adapter.base.StatusView
import app.base.util.DensityUtils

class RedPackageListActivity : AppCompatActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context, such
         * as an application context.
         */
        fun start(context: Context) {
            val intent = Intent(context, RedPackageListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until initView runs, so a load request arriving earlier is dropped by the safe
     * call.
     */
    private var dataSource: RedPacketHistoryPresenter? = null
    private var adapter: RedPackageListAdapter? = null
    lateinit var binding: ActivityRedPackageListBinding

    /**
     * Only page is forwarded, with a fixed 0 as the first argument; results reach the adapter
     * through callback.
     */
    private fun onLoadData(page: Int, pageSize: Int, callback: com.chad.library.adapter.base.ListCallback<com.chad.library.adapter.base.entity.ShareGroupListItem>) {
        dataSource?.loadHistory(0, page, callback)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The light status bar flag and statusBarColor need API 23, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= 23) {
            val decorView: View = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.parseColor("#F5F6F8")
        }
        binding = ActivityRedPackageListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run after setContentView, because initView reads views from binding.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        dataSource?.release()
    }

    fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val loadView = StatusView()
        loadView.m(binding.recyclerView.context)
        adapter = RedPackageListAdapter()
        adapter!!.Y0(loadView)
        dataSource = RedPacketHistoryPresenter()
        // The lambda reads dataSource only when a page is requested, so the presenter created on
        // the line above is in place by then.
        adapter!!.W0 { page, pageSize, callback -> onLoadData(page, pageSize, callback) }
        binding.recyclerView.adapter = adapter

        // Top spacing for the first item, larger bottom spacing after the last one
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            // Spacing rules: the first row gets 15dp on top, the last row 20dp below, and every
            // other row 10dp below. With 5 items, position 4 gets 20dp and positions 0 to 3 get
            // 10dp.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                if (0 == pos) {
                    outRect.top = DensityUtils.dip2px(this@RedPackageListActivity, 15f)
                }
                // When adapter is null, no bottom spacing is applied.
                adapter?.run {
                    if (pos == getItemCount() - 1) {
                        outRect.bottom = DensityUtils.dip2px(this@RedPackageListActivity, 20f)
                    } else {
                        outRect.bottom = DensityUtils.dip2px(this@RedPackageListActivity, 10f)
                    }
                }
            }
        })
        binding.back.setOnClickListener { v: View -> onBackClick(v) }
    }
}
