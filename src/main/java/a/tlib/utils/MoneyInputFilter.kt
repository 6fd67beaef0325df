/*
 * InputFilter that accepts an edit only when the whole text it would produce passes the money
 * pattern.
 */
package a.tlib.utils

import android.text.InputFilter
import android.text.Spanned

/** 金额输入：只能有一个小数点，小数最多两位 */
class MoneyInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the would-be text: "12.3" plus a typed "4" gives "12.34", which is kept; a
        // further "5" gives "12.345", which is rejected by returning "".
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (result.isEmpty()) return null
        return if (Regex("""\d*(\.\d{0,2})?""").matches(result)) null else ""
    }
}
