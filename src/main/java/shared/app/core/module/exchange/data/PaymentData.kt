package shared.app.core.module.exchange.data

import com.chad.library.adapter.base.entity.ShareGroupListItem

/**
 * The pay screen's payment-method row: the order's creation and pay deadline (seconds), the pay
 * types the order can be paid with, the user's balance and the price (yuan).
 */
class PaymentMethodData(
    val createTime: Long,
    val endTime: Long,
    val payTypes: List<Int>,
    val availableBalance: Double,
    val price: Double
) : ShareGroupListItem() {
    override fun getItemType(): Int = TYPE

    companion object {
        const val TYPE = 1
    }
}

/** A tip row of the pay screen. */
class PaymentTipData(val title: String, val content: String) : ShareGroupListItem() {
    override fun getItemType(): Int = TYPE

    companion object {
        const val TYPE = 2
    }
}
