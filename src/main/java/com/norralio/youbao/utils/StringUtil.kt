/*
 * Strips trailing zeros through BigDecimal and returns non-numbers unchanged; toPlainString keeps
 * "100" from coming out as "1E+2".
 */
package com.norralio.youbao.utils

/**
 * 去掉金额末尾多余的 0："12.50" → "12.5"，"10.00" → "10"；不是数字时原样返回。
 */
fun stripTrailingZeros(s: String): String =
    s.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: s

/**
 * JvmName keeps this extension's JVM signature apart from the same-named top-level function.
 */
@JvmName("stripTrailingZerosExt")
fun String.stripTrailingZeros(): String = stripTrailingZeros(this)

/**
 * 去掉空格、制表符和换行。
 */
fun replaceBlank(s: String): String = s.replace(Regex("[ \\t\\r\\n]"), "")

@JvmName("replaceBlankExt")
fun String.replaceBlank(): String = replaceBlank(this)
