/*
 * Opens finished order 304 as a third account, waits for the action buttons to fill, taps 删除订单,
 * and checks that the page closes with a success toast. The merchant list's first page on status 4
 * is then fetched to check that 304 is gone.
 */
package com.norralio.youbao.ui.order.activity

import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** A sold order that is done is deleted from its page and leaves the merchant's list. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MerchantOrderDetailActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun merchantDeletesFinishedOrder() {
        stub.logIn("13800000003")
        val act = stub.start<MerchantOrderDetailActivity> { MerchantOrderDetailActivity.start(it, "304") }
        val delete = act.findViewById<TextView>(R.id.tv_gray_two)
        // The button has no text until the order loads, so its text also serves as the load
        // signal.
        stub.waitFor { delete.text.isNotEmpty() }
        assertEquals("删除订单", delete.text.toString())
        // No confirm dialog is tapped, so a single click deletes.
        delete.performClick()
        stub.waitFor { act.isFinishing }

        assertEquals("删除成功", stub.toast())
        val left = normalApi.getMerchantOrderList(mutableMapOf("page" to 1, "synthesize_status" to 4)).blockingGet().data!!
        // Only page 1 is checked.
        assertTrue(left.none { it.order_id == "304" })
    }
}
