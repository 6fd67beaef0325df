/*
 * Checks stripTrailingZeros in its function and extension forms, and InputFilterMinMax limited to
 * 0 through 100.
 */
package com.norralio.youbao.utils

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumberInputTest {

    @Test
    fun stripTrailingZerosInBothForms() {
        assertEquals("12.5", stripTrailingZeros("12.50"))
        assertEquals("10", "10.00".stripTrailingZeros())
        assertEquals("0", "0.00".stripTrailingZeros())
        assertEquals("", stripTrailingZeros(""))
    }

    @Test
    fun minMaxFilterRefusesValuesOutOfRange() {
        val filter = InputFilterMinMax(0f, 100f)
        val typed = SpannableStringBuilder("9")
        // The arguments are (source, start, end, dest, dstart, dend). Typing "5" after "9" gives
        // 95, which is within range, so null keeps the input. "9" after "99" gives 999, and "-"
        // alone is not a value in range; both are replaced by "".
        assertNull(filter.filter("5", 0, 1, typed, 1, 1))
        assertEquals("", filter.filter("9", 0, 1, SpannableStringBuilder("99"), 2, 2).toString())
        assertEquals("", filter.filter("-", 0, 1, SpannableStringBuilder(""), 0, 0).toString())
    }
}
