/*
 * Covers two buyer views of the order page. Shipped order 302 shows its latest tracking line and
 * the 确认收货 action, and its merchant name opens the shop's home with the shop id. Order 305 holds a
 * lucky bag, and its info block opens the web page that H5Url.getBlessingBag builds for the bag's
 * own id.
 */
package com.norralio.youbao.ui.order.activity

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** An order's page: its delivery, the shop behind the merchant's name, and a lucky bag's own page. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MyOrderDetailActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun shippedOrderShowsDeliveryAndShop() {
        stub.logIn("13800000001")
        val act = stub.start<MyOrderDetailActivity> { MyOrderDetailActivity.start(it, "302") }
        val express = act.findViewById<TextView>(R.id.tv_express)
        // The tracking text fills from a request, so its being non-empty marks the page as loaded.
        stub.waitFor { express.text.isNotEmpty() }

        assertEquals("快件已到达杭州转运中心", express.text.toString())
        assertEquals("确认收货", act.findViewById<TextView>(R.id.tv_bottom_three).text.toString())
        act.findViewById<View>(R.id.tv_merchant_name).performClick()
        // The shop page starts straight from the click, so no wait is needed before taking it.
        val shop = shadowOf(act).nextStartedActivity
        assertEquals(StoreHomeAct::class.java.name, shop.component!!.className)
        assertEquals("1", shop.getStringExtra("id"))
    }

    @Test
    fun luckyBagOpensItsPage() {
        stub.logIn("13800000001")
        val act = stub.start<MyOrderDetailActivity> { MyOrderDetailActivity.start(it, "305") }
        stub.waitFor { act.data != null }

        act.findViewById<View>(R.id.rl_order_info).performClick()
        val page = shadowOf(act).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, page.component!!.className)
        // The url carries 103, the bag's id, not the order id 305.
        assertEquals(H5Url.getBlessingBag("103"), page.getStringExtra("url"))
    }
}
