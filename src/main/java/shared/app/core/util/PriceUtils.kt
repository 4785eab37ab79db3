package shared.app.core.util

import java.math.BigDecimal
import java.math.RoundingMode

/** Money as shown on the trading screens. */
object PriceUtils {
    /** The amount with [digits] decimals, rounded half up: 12.5 → "12.50". */
    @JvmStatic
    fun moneyFormat(amount: Number, digits: Int): String =
        BigDecimal(amount.toString()).setScale(digits, RoundingMode.HALF_UP).toPlainString()
}
