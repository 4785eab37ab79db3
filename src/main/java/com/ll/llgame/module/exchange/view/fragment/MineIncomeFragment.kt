/*
 * Shows the user's income amount and its description. onViewCreated resets both texts, creates the
 * presenter and attaches this fragment as its view, sets up a PageStateView over the root and
 * content layout, and then loads. The presenter answers through onLoadIncomeSuccess or
 * onLoadIncomeFailed, and it is released in onDestroyView, so it lives only as long as the view.
 */
package com.ll.llgame.module.exchange.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ll.llgame.databinding.FragmentMineIncomeBinding
import com.ll.llgame.module.common.view.fragment.BasePageFragment
import com.ll.llgame.module.exchange.contract.MineIncomePresenter
import com.ll.llgame.module.exchange.contract.MineIncomeView
import com.ll.llgame.module.exchange.model.MineIncomeData
import com.ll.llgame.module.exchange.presenter.MineIncomePresenterImpl
import app.util.NumberFormatter
import com.chad.library.adapter.base.PageStateView

class MineIncomeFragment : BasePageFragment(), MineIncomeView {
    private var binding: FragmentMineIncomeBinding? = null

    // 加载状态控制类
    private var statusLayout: PageStateView? = null
    var presenter: MineIncomePresenter? = null

    /**
     * 加载成功
     *
     * @param income 收益资金数据
     */
    override fun onLoadIncomeSuccess(income: MineIncomeData?) {
        // Formats the amount to two decimals; a null income throws at the !! before any text
        // changes.
        binding!!.incomeAmount.text = NumberFormatter.formatDecimals(income!!.amount, 2)
        binding!!.incomeDescription.text = income.description

        // 隐藏状态提示
        hideLoading()
    }

    /**
     * 加载失败
     */
    override fun onLoadIncomeFailed() {
        showFailed()
    }

    private fun showFailed() {
        // Passes 3, the value the retry listener in onViewCreated reacts to.
        statusLayout!!.k(3)
    }

    private fun hideLoading() {
        statusLayout!!.H()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Calls k(1) before each request, including reloads started from the status listener.
        statusLayout!!.k(1)
        presenter!!.requestIncome()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMineIncomeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter with the view; the next onViewCreated builds a new one.
        presenter!!.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Defaults shown until the first successful load replaces them.
        binding!!.incomeAmount.text = "0"
        binding!!.incomeDescription.text = ""

        // presenter
        presenter = MineIncomePresenterImpl()
        presenter!!.attachView(this)

        // 状态页控制类
        statusLayout = PageStateView()
        statusLayout!!.J(binding!!.root, binding!!.contentLayout)
        // Status 3 (the value showFailed sets) or 4 starts loadData again; any other status is
        // ignored.
        statusLayout!!.G{ status ->
            if (status == 3 || status == 4) {
                // 点击重试要重新加载数据
                loadData()
            }
        }

        // 拉去数据
        loadData()
    }
}
