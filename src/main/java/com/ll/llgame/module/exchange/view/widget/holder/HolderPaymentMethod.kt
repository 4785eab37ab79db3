/*
 * Renders the payment-method row of a checkout list: a countdown to the pay deadline, an optional
 * balance deduction, and up to two online payment rows chosen from the numeric codes in
 * PaymentMethodData.payTypes. Each call to m restarts the countdown, rebuilds the pay-type rows
 * and attaches listeners. It then writes the price texts from availableBalance and price, which
 * are kept in fields for the checkbox callbacks. Those callbacks write the user's choices into the
 * shared PayStateHolder singleton and call notifyStateChanged after each change. When the
 * countdown expires, the row shows a failure text and posts a PaymentFailedEvent on the default
 * EventBus; cancelTimer lets the owner stop the countdown.
 */
package com.ll.llgame.module.exchange.view.widget.holder

import android.os.CountDownTimer
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderAccountPayMethodBinding
import com.shengxin.sxgame.R
import app.init.UserInfoManager
import shared.app.core.module.exchange.data.PayStateHolder
import shared.app.core.module.exchange.data.PaymentMethodData
import shared.app.core.module.support.event.PaymentFailedEvent
import shared.app.core.util.PriceUtils
import app.util.Clock
import shared.toolkit.utils.DecimalUtils
import app.base.util.DensityUtils
import app.util.StringFormatter
import app.util.TimeUtils
import org.greenrobot.eventbus.EventBus

class HolderPaymentMethod(itemView: View) :
    BaseViewHolder<PaymentMethodData>(itemView) {
    /**
     * Copies of data.availableBalance and data.price, kept so the balance checkbox callback can
     * recompute the texts after m has returned.
     */
    private var availableBalance: Double = 0.0
    private var price: Double = 0.0
    /**
     * Codes kept by bindPayTypes, where 0 means no code of that group was found; the wechat and
     * alipay callbacks copy them into PayStateHolder.onlinePayType.
     */
    private var balancePayType = 0
    private var wechatPayType = 0
    private var remainingMillis: Long = 0
    /**
     * At most one live timer per holder: startCountdown cancels this one before creating another,
     * because a recycled holder is bound again.
     */
    private var timer: CountDownTimer? = null
    private val binding: HolderAccountPayMethodBinding = HolderAccountPayMethodBinding.bind(itemView)
    private val tickIntervalMillis: Long = 1_000L

    override fun m(data: PaymentMethodData) {
        super.m(data)
        // endTime and createTime arrive in seconds, and the countdown works in milliseconds, so
        // both are multiplied by 1000.
        val endTime = data.endTime * 1000
        val nowTime = data.createTime * 1000
        startCountdown(endTime, nowTime)
        val payTypes = data.payTypes
        bindPayTypes(payTypes)
        // Listeners are attached before balanceCheckBox is set below, so setting it can fire
        // onBalanceCheckedChanged. A CompoundButton only fires when its checked state actually
        // changes, so a box left checked by a previous bind gets no callback.
        bindListeners()
        binding.balanceDeductPrice.setRMBSymbolSize(DensityUtils.sp2px(f.resources, 12f).toInt())
        binding.needPayPrice.setRMBSymbolSize(DensityUtils.sp2px(f.resources, 12f).toInt())
        // These must be assigned before the checkbox is set, because a callback fired by that set
        // reads them.
        availableBalance = data.availableBalance
        price = data.price
        binding.balanceText.text = f.getString(
            R.string.account_pay_balance,
            PriceUtils.moneyFormat(availableBalance, 2)
        )
        if (availableBalance > 0.0) {
            binding.balanceLayout.visibility = View.VISIBLE
            binding.balanceCheckBox.isChecked = true
            val remainBalance: String
            // Example: balance 50.00 and price 30.00 deduct 30.00 and leave 0.00 to pay. Equal
            // amounts take the else branch, where the difference is zero.
            if (availableBalance > price) {
                remainBalance = "0.00"
                binding.balanceDeductPrice.text = f.getString(
                    R.string.price_with_rmb_symbol,
                    PriceUtils.moneyFormat(price, 2)
                )
            } else {
                // The difference is taken on the two-decimal strings, not on the doubles; balance
                // 12.50 and price 30.00 leave 17.50 to pay.
                remainBalance = DecimalUtils.sub(
                    PriceUtils.moneyFormat(price, 2),
                    PriceUtils.moneyFormat(availableBalance, 2)
                )
                binding.balanceDeductPrice.text = f.getString(
                    R.string.price_with_rmb_symbol, PriceUtils.moneyFormat(
                        availableBalance,
                        2
                    )
                )
            }
            binding.needPayPrice.text =
                f.getString(R.string.price_with_rmb_symbol, remainBalance)

        } else {
            binding.balanceLayout.visibility = View.GONE
            binding.needPayPrice.text = f.getString(
                R.string.price_with_rmb_symbol, PriceUtils.moneyFormat(
                    price,
                    2
                )
            )
        }
        // rewardAmount is multiplied by 100 as strings before formatting, so 0.05 shows as 5.00.
        if (UserInfoManager.getUserInfo().rewardAmount > 0) {
            binding.balanceTips.text = f.getString(
                R.string.account_pay_balance_tips,
                PriceUtils.moneyFormat(DecimalUtils.mul(UserInfoManager.getUserInfo().rewardAmount.toString(), "100.0").toDouble(), 2)
            )
            binding.balanceTips.visibility = View.VISIBLE
        } else {
            binding.balanceTips.visibility = View.GONE
        }
        // Runs once per bind, even when no checkbox callback fired above.
        PayStateHolder.getInstance().notifyStateChanged()
    }

    /**
     * Both rows start hidden, and only the first code seen in each group is kept. balancePayType
     * and wechatPayType are cleared at the start of each bind, so a later bind of the same holder
     * reads its codes afresh.
     */
    private fun bindPayTypes(payTypes: List<Int>) {
        balancePayType = 0
        wechatPayType = 0
        binding.alipayLayout.visibility = View.GONE
        binding.wechatLayout.visibility = View.GONE
        binding.payTypeDivider.visibility = View.GONE

        // 每组只记录第一个出现的支付类型
        for (payType in payTypes) {
            // Codes 1 and 8192 form one group, stored in balancePayType, and they reveal
            // wechatLayout. Codes 512, 1024, 131072 and 262144 form the other group, stored in
            // wechatPayType, and they reveal alipayLayout. Other codes are ignored, so an empty
            // list leaves both rows hidden.
            when (payType) {
                1,
                8192 -> {
                    if (balancePayType == 0) {
                        balancePayType = payType
                        binding.wechatLayout.visibility = View.VISIBLE
                    }
                }
                512,
                1024,
                131072,
                262144 -> {
                    if (wechatPayType == 0) {
                        wechatPayType = payType
                        binding.alipayLayout.visibility = View.VISIBLE
                    }
                }
            }
        }

        // 两种支付方式都显示时，显示分隔线
        if (binding.alipayLayout.visibility == View.VISIBLE && binding.wechatLayout.visibility == View.VISIBLE) {
            binding.payTypeDivider.visibility = View.VISIBLE
        }
    }

    /**
     * Listeners are set again on every bind, and each setter replaces the previous listener, so
     * they do not pile up.
     */
    private fun bindListeners() {
        binding.balanceLayout.setOnClickListener { toggleBalanceCheck() }
        binding.balanceCheckBox.setOnCheckedChangeListener { _, isChecked ->
            onBalanceCheckedChanged(isChecked)
        }
        binding.wechatLayout.setOnClickListener { toggleWechatCheck() }
        binding.wechatCheckBox.setOnCheckedChangeListener { _, isChecked ->
            onWechatCheckedChanged(isChecked)
        }
        binding.alipayLayout.setOnClickListener { toggleAlipayCheck() }
        binding.alipayCheckBox.setOnCheckedChangeListener { _, isChecked ->
            onAlipayCheckedChanged(isChecked)
        }
    }


    private fun startCountdown(endTime: Long, nowTime: Long) {
        timer?.cancel()
        // remainingMillis is measured from Clock.now(). payDuration is the whole window from
        // createTime to endTime, shown in minutes in the text of every tick.
        remainingMillis = (endTime - Clock.now())
        val payDuration = formatMinutes(endTime - nowTime)
        if (remainingMillis > 0) {
            timer = object : CountDownTimer(remainingMillis, tickIntervalMillis) {
                override fun onTick(millisUntilFinished: Long) {
                    val timeDuration = TimeUtils.formatCountdown(millisUntilFinished)
                    binding.countdownText.text = StringFormatter.formatText(
                        f.getString(
                            R.string.account_time_format, payDuration,
                            timeDuration
                        )
                    )

                }

                // The failure text and event appear only when countdownText and all its ancestors
                // are visible, so a hidden or detached row posts nothing when its timer ends.
                override fun onFinish() {
                    if (binding.countdownText.isShown) {
                        binding.countdownText.text = i(R.string.account_pay_failed)
                        binding.countdownText.setTextColor(e(R.color.common_red))
                        EventBus.getDefault().post(PaymentFailedEvent())
                    }

                }
            }
            timer?.start()
        } else {
            // A deadline that has already passed at bind time fails at once, without the
            // visibility check that the timer path applies.
            binding.countdownText.text = i(R.string.account_pay_failed)
            binding.countdownText.setTextColor(e(R.color.common_red))
            EventBus.getDefault().post(PaymentFailedEvent())
        }
    }
    /**
     * Integer division truncates: 899,999 ms gives 899 s, then 14 minutes, returned as "14".
     */
    fun formatMinutes(millis: Long): String {
        val totalSeconds = millis / 1000
        val minutes = totalSeconds / 60
        return minutes.toInt().toString()
    }

    private fun toggleBalanceCheck() {
        binding.balanceCheckBox.isChecked = !binding.balanceCheckBox.isChecked
    }

    /**
     * When the balance box is checked, the deduction is the smaller of balance and price, and the
     * amount due is the shortfall or 0. Example: balance 10.00 and price 30.00 show 10.00 deducted
     * and 20.00 due.
     */
    private fun onBalanceCheckedChanged(isChecked: Boolean) {
        if (isChecked) {
            binding.balanceDeductPrice.text =
                    f.getString(
                        R.string.price_with_rmb_symbol,
                        PriceUtils.moneyFormat(
                            if (availableBalance - price > 0.0)
                                price
                            else
                                availableBalance,
                            2
                        )
                    )
            binding.needPayPrice.text =
                f.getString(
                    R.string.price_with_rmb_symbol,
                    PriceUtils.moneyFormat(
                        if (price - availableBalance > 0.0)
                            price - availableBalance
                        else
                            0.0,
                        2
                    )
                )
            // setBalance receives price only when the balance covers it in full (balance >=
            // price). Otherwise it receives -1.0, the same value that unchecking sends.
            PayStateHolder.getInstance().isBalancePay = true
            PayStateHolder.getInstance().setBalance(
                if (availableBalance - price >= 0.0)
                    price
                else
                    -1.0
            )
        } else {
            // Unchecked: nothing is deducted and the full price is due.
            binding.balanceDeductPrice.text = StringFormatter.format( i(R.string.float_price_with_rmb_symbol), 0.0)
            binding.needPayPrice.text =
                f.getString(
                    R.string.price_with_rmb_symbol,
                    PriceUtils.moneyFormat(price, 2)
                )
            PayStateHolder.getInstance().isBalancePay = false
            PayStateHolder.getInstance().setBalance( -1.0)
        }
        PayStateHolder.getInstance().notifyStateChanged()
    }


    private fun toggleWechatCheck() {
        binding.wechatCheckBox.isChecked = !binding.wechatCheckBox.isChecked
    }

    /**
     * Checking one online row unchecks the other row, which fires that row's listener with false
     * and makes it notify. That listener finds this row already checked and does not reset, so the
     * final notifyStateChanged here carries the new values.
     */
    private fun onWechatCheckedChanged(isChecked: Boolean) {
        if (isChecked) {
            binding.alipayCheckBox.isChecked = false
            PayStateHolder.getInstance().isOnlinePay = true
            // The wechat row reports the code that bindPayTypes stored in balancePayType.
            PayStateHolder.getInstance().onlinePayType = balancePayType
        } else if (!binding.alipayCheckBox.isChecked) {
            // Online payment is cleared only when neither online row is still checked.
            resetPayType()
        }
        PayStateHolder.getInstance().notifyStateChanged()
    }


    private fun toggleAlipayCheck() {
        binding.alipayCheckBox.isChecked = !binding.alipayCheckBox.isChecked
    }

    /**
     * Mirror of onWechatCheckedChanged for the other row; it reports wechatPayType and unchecks
     * the wechat row.
     */
    private fun onAlipayCheckedChanged(isChecked: Boolean) {
        if (isChecked) {
            binding.wechatCheckBox.isChecked = false
            PayStateHolder.getInstance().isOnlinePay = true
            PayStateHolder.getInstance().onlinePayType = wechatPayType
        } else if (!binding.wechatCheckBox.isChecked) {
            resetPayType()
        }
        PayStateHolder.getInstance().notifyStateChanged()
    }

    /**
     * -1 marks that no online pay type is chosen; it differs from the 0 that bindPayTypes uses for
     * a group with no code.
     */
    private fun resetPayType() {
        PayStateHolder.getInstance().isOnlinePay = false
        PayStateHolder.getInstance().onlinePayType = -1
    }

    /**
     * Stops the countdown without changing its text or posting an event; a later bind starts a
     * fresh timer.
     */
    fun cancelTimer() {
        timer?.cancel()
    }
}
