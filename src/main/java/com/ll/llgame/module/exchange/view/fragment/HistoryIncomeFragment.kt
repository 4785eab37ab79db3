/*
 * Shows a paged list of income history entries in a RecyclerView. When the adapter asks for a
 * page, the lambda set in onViewCreated calls loadData, which sends the request with a
 * ResultCallback paired with this fragment. ResultCallback turns each history log of a successful
 * AccountExchangeProto into a HolderIncomeHistoryItemData and passes the list to the adapter's
 * callback through m(); failures reach k() or a network dialog. The binding is set in onCreateView
 * and must exist before onViewCreated uses it.
 */
package com.ll.llgame.module.exchange.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.log.Logger
import app.proto.AccountExchangeProto
import proto.net.ChatDataCallback
import proto.net.ChatDataWrapper as RequestCallbackWrapper
import proto.net.ResponseWrapper
import app.init.ActivityTracker
import com.ll.llgame.databinding.FragmentExchangeIncomeHistoryBinding
import com.ll.llgame.module.common.view.fragment.BasePageFragment
import com.ll.llgame.module.exchange.adapter.ExchangeIncomeHistoryAdapter
import com.ll.llgame.module.exchange.model.HolderIncomeHistoryItemData
import com.ll.llgame.module.exchange.request.ExchangeRequest
import app.dialog.LoadingDialogs
import com.ll.llgame.view.widget.recycler.CommonRecyclerViewDecoration
import com.shengxin.sxgame.R
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.StatusView

class HistoryIncomeFragment : BasePageFragment() {
    private var binding: FragmentExchangeIncomeHistoryBinding? = null

    /**
     * 获取分页式数据
     *
     * @param page     分页页号
     * @param pageSize 分页大小
     * @param callback 回调接口
     */
    private fun loadData(page: Int, pageSize: Int, callback: ListCallback<*>) {
        // requestIncomeHistory returns whether the request went out; the wrapper carries both the
        // ResultCallback and this fragment.
        val isSuccess = ExchangeRequest.requestIncomeHistory(
            page,
            pageSize,
            RequestCallbackWrapper(ResultCallback(callback), this)
        )
        // When the request isn't sent, the list callback's k() is called here, the same call
        // ResultCallback makes for failures other than code 1001.
        if (!isSuccess) {
            callback.k()
        }
    }

    /**
     * 回调管理类
     */
    internal class ResultCallback(callback: ListCallback<*>) : ChatDataCallback {
        /**
         * Nullable in type, but init always assigns it from a non-null parameter, so the !! uses
         * below hold.
         */
        private val callback: ListCallback<*>?

        override fun onProgress(currentPage: Int, pageSize: Int) {
        }

        override fun onFailure(result: ResponseWrapper) {
            // Code 1001 shows the network error dialog on the activity from ActivityTracker and
            // does not call the list callback; every other failing code calls k().
            if (result.resultCode == 1001) {
                LoadingDialogs.showNetworkErrorDialog(
                    ActivityTracker.getInstance().activity
                )
            } else {
                callback!!.k()
            }
        }

        /**
         * Rows are passed on only when data is non-null, resultCode is 0 and response.result is
         * 0; every other case goes through onFailure.
         */
        override fun onSuccess(result: ResponseWrapper) {
            if (result.data == null) {
                // 无返回数据
                onFailure(result)
                return
            }
            // The cast assumes the payload is an AccountExchangeProto; any other type throws
            // ClassCastException.
            val response = result.data as AccountExchangeProto
            if (result.resultCode == 0 && response.result == 0) {
                // 返回成功数据
                val returnList = ArrayList<HolderIncomeHistoryItemData>()
                // Each history log becomes one item, in the same order; three logs give three
                // items and the log line "3", and an empty log list passes an empty list to m().
                for (info in response.incomeHistoryRes.historyLogList) {
                    val item = HolderIncomeHistoryItemData()
                    item.historyLog = info
                    returnList.add(item)
                }
                callback!!.m(returnList)
                Logger.d("HistoryIncomeFragment", returnList.size.toString() + "")
            } else {
                // 返回失败
                onFailure(result)
            }
        }

        init {
            this.callback = callback
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false so the fragment manager can add the returned root itself.
        binding = FragmentExchangeIncomeHistoryBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Vertical, non-reversed layout, so the first row of each page is at the top.
        binding!!.recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        binding!!.recyclerView.addItemDecoration(CommonRecyclerViewDecoration(activity))

        // 空数据提示
        val statusViewRender = StatusView()
        // The StatusView gets the context and the no-data text before the adapter receives it
        // through Y0.
        statusViewRender.m(context)
        statusViewRender.C(getString(R.string.exchange_income_history_no_data))
        val adapter = ExchangeIncomeHistoryAdapter()
        adapter.Y0(statusViewRender)
        adapter.I0(true)
        // Forwards the adapter's page, page size and callback unchanged to loadData.
        adapter.W0{ page, pageSize, callback -> loadData(page,pageSize,callback) }
        binding!!.recyclerView.setAdapter(adapter)
    }
}
