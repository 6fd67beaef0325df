/*
 * Formats numbers of ten thousand or more in 万 units, cut down to a given number of decimals.
 */
package a.tlib.utils

import java.math.BigDecimal
import java.math.RoundingMode

object UnitConversionUtils {
    /** 一万及以上换算成"万"，保留 scale 位小数，如 (12345, 2) -> "1.23万"；不足一万原样 */
    fun unitTenThousand(num: Any?, scale: Int): String {
        // null gives "" and non-numeric text comes back as is. Values below 10000, negatives
        // included, only lose trailing zeros, so "100.50" gives "100.5".
        val value = num.toString().toBigDecimalOrNull() ?: return num?.toString() ?: ""
        if (value < BigDecimal(10000)) return value.stripTrailingZeros().toPlainString()
        // Dividing by 10000 always terminates, so no rounding mode is needed for it. 19999 with
        // scale 0 gives "1万".
        return value.divide(BigDecimal(10000)).setScale(scale, RoundingMode.DOWN).toPlainString() + "万"
    }
}
