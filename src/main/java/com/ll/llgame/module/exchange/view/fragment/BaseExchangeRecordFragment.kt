/*
 * Holds the shared wiring of a record list. onCreateView inflates the binding, and onInitView
 * builds the recycler, the adapter and its empty-state status view, calling the subclass hooks in
 * a fixed order. Subclasses reach the adapter through getAdapter() and show or hide the tip
 * through setTopTipVisibility.
 */
package com.ll.llgame.module.exchange.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.StatusView
import com.ll.llgame.databinding.FragmentExchangeRecordBinding
import com.ll.llgame.module.common.view.fragment.BasePageFragment
import com.ll.llgame.module.exchange.adapter.ExchangeRecordAdapter
import com.ll.llgame.view.widget.recycler.CommonRecyclerViewDecoration

/**
 * A list of the trading records (a tab of the trade records): an optional tip with a button above
 * the paged list, and the list's empty text. The subclass makes its presenter, loads the pages,
 * handles taps and fills the tip.
 */
abstract class BaseExchangeRecordFragment : BasePageFragment() {
    /**
     * Set in onCreateView; onInitView dereferences it with !!, so it must run after the view is
     * created.
     */
    private var binding: FragmentExchangeRecordBinding? = null
    private var adapter: ExchangeRecordAdapter? = null

    protected abstract fun initPresenter()

    protected abstract fun initLoadDataListener()

    protected abstract fun initItemClickListener()

    protected abstract fun initTopTip(tipView: TextView?, jumpView: TextView?)

    protected abstract fun getEmptyTip(): String

    /**
     * Null until onInitView has run.
     */
    fun getAdapter(): ExchangeRecordAdapter? = adapter

    fun setTopTipVisibility(visibility: Int) {
        // Does nothing while the binding is null.
        binding?.exchangeRecordTopTipLayout?.visibility = visibility
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentExchangeRecordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onInitView() {
        super.onInitView()
        val binding = binding!!
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(CommonRecyclerViewDecoration(activity))
        initPresenter()
        val adapter = ExchangeRecordAdapter()
        this.adapter = adapter
        val statusView = StatusView()
        statusView.m(context)
        statusView.C(getEmptyTip())
        adapter.Y0(statusView)
        // The adapter already exists and has its status view by now, so the load and click hooks
        // can reach it through getAdapter(); it is attached to the recycler only after initTopTip.
        initLoadDataListener()
        initItemClickListener()
        initTopTip(binding.exchangeRecordTopTip, binding.exchangeRecordTopTipBtn)
        binding.recyclerView.adapter = adapter
    }
}
