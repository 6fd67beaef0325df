/*
 * Rejects an edit whenever the resulting text is not a number within the given range.
 */
package com.norralio.youbao.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入范围限制：输入后的数值不在 [min, max] 内时，本次输入不生效。
 */
class InputFilterMinMax(private val min: Float, private val max: Float) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would look after the edit; for example, typing 5 at the end of 12
        // checks 125.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // 删光或只输入了小数点时允许
        if (result.isEmpty() || result == ".") return null
        // Returning null keeps the edit, while returning an empty string drops the typed
        // characters, so non-numeric text is refused.
        val value = result.toFloatOrNull() ?: return ""
        return if (value in min..max) null else ""
    }
}
