/*
 * Opens the buyer's coupon list and checks one coupon row, found by its title once the list has
 * loaded. The terms are printed with two decimals, so a 100 threshold and a 10 discount read
 * 满100.00减10.00.
 */
package com.norralio.youbao.ui.order.activity

import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** My coupons: the first tab lists the one still to use, with its terms. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CouponActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun listsCouponsToUse() {
        stub.logIn("13800000001")
        val act = stub.start<CouponActivity> { CouponActivity.start(it) }
        // row gives null until the list holds a row with this text, so the wait ends only once the
        // server's coupons are bound.
        stub.waitFor { act.row("店铺通用券") != null }
        val row = act.row("店铺通用券")!!
        assertEquals("满100.00减10.00", row.findViewById<TextView>(R.id.tv_limit).text.toString())
        assertEquals("有效期至2099-12-31", row.findViewById<TextView>(R.id.tv_last_time).text.toString())
    }
}
