package shared.toolkit.utils

import java.math.BigDecimal

/** Exact decimal arithmetic on amounts given as text ("17.50"). */
object DecimalUtils {
    @JvmStatic
    fun sub(a: String, b: String): String = BigDecimal(a).subtract(BigDecimal(b)).toPlainString()

    @JvmStatic
    fun mul(a: String, b: String): String = BigDecimal(a).multiply(BigDecimal(b)).toPlainString()
}
