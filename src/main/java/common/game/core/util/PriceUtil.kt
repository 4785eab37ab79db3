package common.game.core.util

import java.util.Locale

/** Amounts of money as shown ("12.50"). */
object PriceUtil {
    @JvmStatic
    fun parsePrice(amount: Float): String = String.format(Locale.US, "%.2f", amount)
}
