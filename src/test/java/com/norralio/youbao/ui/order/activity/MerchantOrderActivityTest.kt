package com.norralio.youbao.ui.order.activity

import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Sold orders: a row in after-sale shows its own button, which opens the merchant's after-sale page. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MerchantOrderActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun afterSaleRowOpensRefundPage() {
        stub.logIn("13800000001")
        normalApi.refundOrder(mutableMapOf("id" to "3021", "refund_type" to "1", "refund_reason" to "商品无货")).blockingGet()
        stub.logIn("13800000002")
        // The list belongs to the merchant, so it is opened only after the switch to the second
        // account.
        val list = stub.start<MerchantOrderActivity> { MerchantOrderActivity.start(it, 4) } // 售后/退款
        stub.waitFor { list.row("冰种翡翠手镯") != null }

        val button = list.row("冰种翡翠手镯")!!.findViewById<TextView>(R.id.tv_again_buy)
        assertEquals("售后详情", button.text.toString())
        button.performClick()
        // The start can come after the click is handled, so the test peeks until an intent
        // appears. nextStartedActivity then removes that intent from the queue.
        stub.waitFor { shadowOf(list).peekNextStartedActivity() != null }
        val page = shadowOf(list).nextStartedActivity
        assertEquals(MerchantOrderRefundScheduleActivity::class.java.name, page.component!!.className)
        // The extra is the line id 3021, not an order id.
        assertEquals("3021", page.getStringExtra("id"))
    }
}
