package a.tlib.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import java.math.BigDecimal
import java.math.RoundingMode

/** 转 Int，转不了为 0("12.5" 取整为 12) */
fun Any?.toint(): Int = toString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() ?: 0 }

fun Any?.todouble(): Double = toString().trim().toDoubleOrNull() ?: 0.0

fun Any?.tofloat(): Float = toString().trim().toFloatOrNull() ?: 0f

/** 金额：保留两位小数，如 100 -> "100.00" */
fun Any?.toMoney(): String = BigDecimal(todouble().toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()

fun Double.limitMinMax(min: Double, max: Double = Double.MAX_VALUE): Double = coerceIn(min, max)

fun Int.limitMinMax(min: Int, max: Int = Int.MAX_VALUE): Int = coerceIn(min, max)

/** 左边补 0 到 len 位，如 5.fill0(2) -> "05" */
fun Any.fill0(len: Int): String = toString().padStart(len, '0')

/** 去掉最后一个字符 */
fun String.delLast(): String = dropLast(1)

/** 保留一位小数(舍去)，如 "12.34" -> "12.3" */
fun String.decimals1(): String =
    toBigDecimalOrNull()?.setScale(1, RoundingMode.DOWN)?.toPlainString() ?: this

fun Collection<*>?.isNotNullEmpty(): Boolean = this != null && isNotEmpty()

fun CharSequence?.isNotNullEmpty(): Boolean = this != null && isNotEmpty()

/** 第一个字(如 "￥")缩小到 proportion 倍 */
fun CharSequence.zoomSmallFirst(proportion: Float = 0.7f): CharSequence = zoomStartEnd(0, 1, proportion)

/** [start, end) 的文字缩放到 proportion 倍，默认放大 1.5 倍(价格数字) */
fun CharSequence.zoomStartEnd(start: Int, end: Int, proportion: Float = 1.5f): CharSequence {
    val s = start.coerceIn(0, length)
    val e = end.coerceIn(s, length)
    return SpannableString(this).apply {
        if (e > s) setSpan(RelativeSizeSpan(proportion), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** 前 count 个字缩放到 proportion 倍 */
fun CharSequence.zoomStart(count: Int, proportion: Float): CharSequence = zoomStartEnd(0, count, proportion)
