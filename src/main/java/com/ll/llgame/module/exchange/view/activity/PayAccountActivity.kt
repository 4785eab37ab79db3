/*
 * Drives payment for one order. onCreate resets the shared PayStateHolder, attaches a listener
 * that dims the pay button, and feeds the list through loadPayInfo, which builds one
 * payment-method row plus one row per tip. pay() reads the chosen method from the holder and sends
 * the pay request; orderNumber is shared between the two and updated from the server. A
 * PaymentFailedEvent disables the button, and onDestroy undoes both registrations.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.init.ViewJumpManager
import app.proto.AccountExchangeProto
import app.proto.BuyItem
import app.util.ToastUtils
import com.chad.library.adapter.base.StatusView
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.ll.llgame.databinding.ActivityPayAccountBinding
import com.ll.llgame.module.exchange.adapter.PayAccountAdapter
import com.ll.llgame.module.exchange.request.ExchangeRequest
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pay.sdk.PaySdk
import proto.net.ChatDataCallback
import proto.net.ChatDataWrapper
import proto.net.ResponseWrapper
import shared.app.core.module.exchange.data.PayStateHolder
import shared.app.core.module.exchange.data.PaymentMethodData
import shared.app.core.module.exchange.data.PaymentTipData
import shared.app.core.module.support.event.PaymentFailedEvent

/**
 * Pay for an account (INTENT_KEY_BUY_ITEM: the bought item, with its order once there is one): the
 * order's payment methods (balance, WeChat Pay, Alipay, with the pay time left) and its tips; the
 * pay button pays the order the chosen way. An online payment goes through the payment SDK.
 */
class PayAccountActivity : BaseActivity() {
    val buyItem: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_BUY_ITEM")

    lateinit var binding: ActivityPayAccountBinding
        private set
    private val adapter = PayAccountAdapter()
    /**
     * Starts empty, takes the buy item's number in onCreate, then the server's number after each
     * successful pay-info load; pay() sends whatever it holds at that moment.
     */
    private var orderNumber = ""
    /** The pay button is dimmed until a way to pay is chosen. */
    private val stateListener = Runnable {
        val state = PayStateHolder.getInstance()
        // Only alpha changes, so the button stays clickable; pay() repeats the check and shows a
        // toast. Example: balance pay with balance 0.0 gives 1f, while nothing chosen gives 0.5f.
        binding.payAccountPay.alpha = if ((state.isBalancePay && state.balance >= 0.0) || state.isOnlinePay) 1f else 0.5f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPayAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.payAccountTitleBar.setTitle(R.string.page_pay_account)
        // The holder is a shared instance, so it is reset before this screen listens to it;
        // onDestroy removes the listener again.
        PayStateHolder.getInstance().reset()
        PayStateHolder.getInstance().addListener(stateListener)
        EventBus.getDefault().register(this)

        // With no extra, BuyItem's default instance is used instead of failing, so its default
        // fields supply the order number and item id.
        val item = buyItem?.let { BuyItem.parseFrom(it) } ?: BuyItem.getDefaultInstance()
        orderNumber = item.orderNumber
        val statusView = StatusView()
        statusView.g(this, binding.payAccountListLayout)
        adapter.Y0(statusView)
        adapter.I0(false)
        adapter.W0 { _, _, callback -> loadPayInfo(item, callback) }
        binding.payAccountList.layoutManager = LinearLayoutManager(this)
        binding.payAccountList.adapter = adapter
        binding.payAccountPay.setOnClickListener { pay() }
    }

    private fun loadPayInfo(item: BuyItem, callback: com.chad.library.adapter.base.ListCallback<ShareGroupListItem>) {
        val sent = ExchangeRequest.requestPayInfo(orderNumber, item.item.id, ChatDataWrapper(object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.data as? AccountExchangeProto
                if (reply == null || reply.result != 0) {
                    callback.k()
                    return
                }
                // The server's order number replaces the local one before any rows are built, so a
                // later pay() uses it.
                orderNumber = reply.buyItem.orderNumber
                val info = reply.payInfo
                val rows = ArrayList<ShareGroupListItem>()
                rows.add(PaymentMethodData(info.createTime, info.endTime, info.payTypesList, info.availableBalance, info.price))
                // Rows keep one order: the method row first, then the tips as sent. Example: two
                // tips give three rows.
                info.tipsList.forEach { rows.add(PaymentTipData(it.title, it.content)) }
                callback.m(rows)
            }

            override fun onFailure(result: ResponseWrapper) {
                callback.k()
            }
        }, this))
        // When the request could not be sent, k() is called at once, as for a failed or rejected
        // reply.
        if (!sent) callback.k()
    }

    /** Pays the order: by balance when it covers the price, else online with the chosen pay type. */
    private fun pay() {
        val state = PayStateHolder.getInstance()
        val balanceCovers = state.isBalancePay && state.balance >= 0.0
        if (!balanceCovers && !state.isOnlinePay) {
            ToastUtils.show(R.string.account_pay_choose_method)
            return
        }
        // -1 marks balance payment; the check below uses it again to skip the payment SDK.
        val payType = if (balanceCovers) -1 else state.onlinePayType
        ExchangeRequest.pay(orderNumber, payType, state.isBalancePay, ChatDataWrapper(object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.data as? AccountExchangeProto
                if (reply == null || reply.result != 0) {
                    // The !! cannot throw here, because a non-empty msg means reply is non-null;
                    // an empty or missing msg falls back to the refused string.
                    ToastUtils.show(if (reply?.msg.isNullOrEmpty()) getString(R.string.account_pay_refused) else reply!!.msg)
                    return
                }
                // Balance payment goes straight to the result screen; online payment does so only
                // when PaySdk.pay returns PAID, and otherwise the user stays here and sees a
                // toast.
                if (payType == -1 || PaySdk.pay(payType, reply.paymentNumber) == PaySdk.PAID) {
                    ViewJumpManager.openPayResult(reply.paymentNumber, "")
                    finish()
                } else {
                    ToastUtils.show(R.string.account_pay_unpaid)
                }
            }

            override fun onFailure(result: ResponseWrapper) {
                ToastUtils.show(R.string.network_error_dialog_message)
            }
        }, this))
    }

    /** The pay time ran out: the order can't be paid any more. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentFailed(event: PaymentFailedEvent) {
        binding.payAccountPay.isEnabled = false
        binding.payAccountPay.setText(R.string.account_pay_failed)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        PayStateHolder.getInstance().removeListener(stateListener)
    }
}
