/*
 * Fills the purchase tab of the exchange records, built on hooks of BaseExchangeRecordFragment.
 * Pages come from the presenter's requestPurchaseRecord, fed through the adapter's W0 lambda.
 * Clicks on a row's buttons are routed by view id to paying, order detail, cancelling behind a
 * confirmation dialog, or commenting, while a click on the row itself opens the order detail and
 * reports event 2927. A successful cancel and an AccountCommentSuccessEvent from EventBus both end
 * in the adapter's Z0 call.
 */
package com.ll.llgame.module.exchange.view.fragment

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.proto.data.page.AdData
import app.channel.UrlConfig
import app.init.AppFlags
import app.init.ViewJumpManager
import com.ll.llgame.module.account.event.AccountCommentSuccessEvent
import com.ll.llgame.module.exchange.contract.PurchaseRecordPresenter
import com.ll.llgame.module.exchange.contract.PurchaseRecordView
import com.ll.llgame.module.exchange.model.HolderPurchaseRecordItemData
import com.ll.llgame.module.exchange.presenter.PurchaseRecordPresenterImpl
import app.view.dialog.DialogParams as DialogInfo
import app.dialog.LoadingDialogs
import com.shengxin.sxgame.R
import shared.platform.statistics.report.ReportManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 交易记录中的求购项
 */
class PurchaseRecordFragment : BaseExchangeRecordFragment(), PurchaseRecordView {
    /**
     * Set only in initPresenter; the !! uses elsewhere rely on that hook running first.
     */
    private var presenter: PurchaseRecordPresenter? = null

    protected override fun initPresenter() {
        presenter = PurchaseRecordPresenterImpl()
        presenter!!.attachView(this)
    }

    protected override fun initLoadDataListener() {
        getAdapter()!!.W0{
                // Passes the adapter's page, page size and callback straight to the presenter.
                page, pageSize, callback -> presenter!!.requestPurchaseRecord(page,pageSize, callback)
        }
    }

    protected override fun initItemClickListener() {
        // 点击模块
        getAdapter()!!.S0{
                adapter, view, position ->
            val itemData = adapter.N().get(position)
            // Every row is assumed to be a HolderPurchaseRecordItemData; any other type throws
            // ClassCastException.
            val item = itemData as HolderPurchaseRecordItemData
            // Branches on the clicked child's id; ids not listed fall through to the empty else.
            when (view.getId()) {
                R.id.pay_button -> {
                    ViewJumpManager.openPayAccount(item.buyItem)
                }

                // The finished-order button opens the detail with the order number and the whole
                // buy item.
                R.id.finished_action_button -> ViewJumpManager.openOrderFormDetailWithItem(
                    item.buyItem.orderNumber,
                    item.buyItem
                )

                // Cancelling is not sent yet; cancelOrder first asks for confirmation.
                R.id.cancel_button -> cancelOrder(item)
                // With commentState 1 (already rated) the comment button opens the order detail instead;
                // otherwise it opens the comment screen and reports event 2952 with the goods id.
                R.id.comment_button -> if (item.buyItem.commentState == 1) {
                    ViewJumpManager.openOrderFormDetailWithItem(item.buyItem.orderNumber, item.buyItem)
                } else {
                    ViewJumpManager.openAccountComment(
                        item.buyItem.orderNumber,
                        item.buyItem.item.id
                    )

                    // BI统计
                    val builder = ReportManager.getInstance().newEvent()
                    builder.put("goodsId", item.buyItem.item.id.toString())
                    builder.report(2952)
                }

                else -> {}
            }
        }
        // U0 handles clicks on the row itself rather than its buttons, always opening the detail
        // and reporting 2927 with no extra fields.
        getAdapter()!!.U0{
                adapter, view, position ->
            val itemData = adapter.N().get(position)
            val item = itemData as HolderPurchaseRecordItemData
            ViewJumpManager.openOrderFormDetailWithItem(item.buyItem.orderNumber, item.buyItem)

            ReportManager
                .getInstance()
                .newEvent()
                .report(2927)
        }
    }

    protected override fun initTopTip(tipView: TextView?, jumpView: TextView?) {
        if (tipView != null) {
            // 提示语
            tipView.text = getString(R.string.exchange_record_purchase_top_tip)

            // 马甲包处理
            if (AppFlags.isMajia) {
                // Set after the default tip, so with isMajia true this text replaces it.
                tipView.text = getString(R.string.majia_exchange_record_purchase_top_tip)
            }
        }
        if (jumpView != null) {
            // 按钮
            jumpView.text = getString(R.string.exchange_record_purchase_top_btn)
            jumpView.setOnClickListener{
                // Opens the FAQ address in a web view with an empty string as the second argument.
                ViewJumpManager.openWebView(context, "", UrlConfig.faqUseUrl)
            }
        }

        // 0 is the value of View.VISIBLE, so the top tip is shown after both views are set up.
        setTopTipVisibility(0)
    }

    protected override fun getEmptyTip(): String {
        return getString(R.string.buy_list_no_data)
    }

    /**
     * 取消订单
     *
     * @param rowData 列表中的一行数据
     */
    private fun cancelOrder(rowData: HolderPurchaseRecordItemData?) {
        // A null row does nothing and shows no dialog.
        if (rowData == null) {
            return
        }
        val confirmMsgInfo = DialogInfo()
        confirmMsgInfo.setTwoButtons(true)
        confirmMsgInfo.setTitle(getString(R.string.tips))
        confirmMsgInfo.setContent(getString(R.string.buy_list_cancel_order_notice))
        confirmMsgInfo.cancelText = getString(R.string.cancel)
        confirmMsgInfo.confirmText = getString(R.string.ok)
        confirmMsgInfo.setOnDialogClickListener(object : DialogInfo.OnDialogClickListener {
            override fun onNegativeClick(dialog: Dialog, context: Context) {
                dialog.dismiss()
            }

            override fun onPositiveClick(dialog: Dialog, context: Context) {
                // The dialog is dismissed before the presenter's cancelOrder gets the row's order
                // number; the negative button only dismisses.
                dialog.dismiss()
                // 取消订单
                presenter!!.cancelOrder(rowData.buyItem.orderNumber)
            }
        })
        LoadingDialogs.showDialog(context, confirmMsgInfo)
    }

    /**
     * 取消求购成功
     */
    override fun onCancelOrderSuccess() {
        // Also called after a comment succeeds; Z0 runs only when the adapter exists.
        if (getAdapter() != null) {
            getAdapter()!!.Z0()
        }
    }

    override fun getAdData(): AdData {
        return this
    }

    /**
     * 评价成功后的回调通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountCommentSuccessEvent(event: AccountCommentSuccessEvent?) {
        // Delivered on the main thread; a null event is ignored.
        if (event == null) {
            return
        }

        // 刷新列表
        onCancelOrderSuccess()
    }

    override fun onInit() {
        // Registered here and unregistered in onDestroyView, so events arrive only between those
        // two calls.
        super.onInit()

        // 注册事件监听器
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // 移除事件
        EventBus.getDefault().unregister(this)
    }
}
