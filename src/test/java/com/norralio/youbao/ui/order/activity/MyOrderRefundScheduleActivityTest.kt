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
import org.robolectric.annotation.LooperMode

/** A refund followed from the after-sale list and taken back by the buyer. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MyOrderRefundScheduleActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun buyerTakesRefundBack() {
        stub.logIn("13800000001")
        normalApi.refundOrder(mutableMapOf("id" to "3011", "refund_type" to "1", "refund_reason" to "不想买了")).blockingGet()
        val list = stub.start<MyOrdersActivity> { MyOrdersActivity.start(it, 4) } // 售后/退款
        stub.waitFor { list.row("和田玉平安吊坠") != null }
        // tv_left is the row's left button, which here is its after-sale link.
        list.row("和田玉平安吊坠")!!.findViewById<TextView>(R.id.tv_left).performClick() // 售后详情

        val schedule = stub.next(list)
        val undo = schedule.findViewById<TextView>(R.id.tv_bottom_two)
        // The undo label stays empty until the refund loads.
        stub.waitFor { undo.text.isNotEmpty() }
        assertEquals("撤销售后", undo.text.toString())
        assertEquals("不想买了", schedule.findViewById<TextView>(R.id.tv_reason).text.toString())
        undo.performClick()
        stub.waitFor { schedule.isFinishing }

        assertEquals("撤销申请成功", stub.toast())
        assertEquals(-2, normalApi.getOrderDetail("301").blockingGet().data!!.products[0].refund_status)
    }
}
