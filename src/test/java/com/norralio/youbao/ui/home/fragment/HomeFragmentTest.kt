/*
 * Tests the home tab for a buyer with two unpaid orders in the seed. The floating badge shows the
 * count, and tapping its image opens MyOrdersActivity on the unpaid tab. The started intent is
 * read straight from the shadow instead of launching the screen.
 */
package com.norralio.youbao.ui.home.fragment

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.ui.order.activity.MyOrdersActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The home tab of a buyer with unpaid orders: the float counts them and opens the unpaid order list. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class HomeFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun unpaidFloatOpensOrders() {
        stub.logIn("13800000001")
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        val unpaid = main.findViewById<TextView>(R.id.tv_unpay_num)
        // The badge is empty until the orders are counted.
        stub.waitFor { unpaid.text.isNotEmpty() }

        // 张三 has two unpaid orders in the seed; the float opens the list's 待付款 tab (1)
        assertEquals("2个待付款", unpaid.text.toString())
        // The jump image is shown only alongside the count.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_jump_pay).visibility)
        main.findViewById<View>(R.id.iv_jump_pay).performClick()
        // nextStartedActivity removes the intent it returns from the queue.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MyOrdersActivity::class.java.name, next.component!!.className)
        // The -1 default separates a missing extra from an actual tab index.
        assertEquals(1, next.getIntExtra(MyOrdersActivity.INDEX, -1))
    }
}
