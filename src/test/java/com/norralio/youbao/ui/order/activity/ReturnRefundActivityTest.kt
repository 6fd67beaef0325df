package com.norralio.youbao.ui.order.activity

import android.view.View
import android.widget.EditText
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
import org.robolectric.shadows.ShadowDialog

/** Goods sent back once the merchant agreed: the return address shows, the courier picked and the waybill typed reach the server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ReturnRefundActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun buyerSendsGoodsBack() {
        stub.logIn("13800000001")
        normalApi.refundOrder(mutableMapOf("id" to "3021", "refund_type" to "2", "refund_reason" to "商品无货")).blockingGet()
        stub.logIn("13800000002")
        // Agreeing is done under the second account, between two buyer log-ins.
        normalApi.merchantAgreeRefund("3021").blockingGet()
        stub.logIn("13800000001")

        val schedule = stub.start<MyOrderRefundScheduleActivity> { MyOrderRefundScheduleActivity.start(it, "302") }
        val address = schedule.findViewById<TextView>(R.id.tv_address)
        stub.waitFor { address.text.isNotEmpty() }
        // isShown also needs every parent to be visible, so a hidden address block fails here even
        // when its text is set.
        assertTrue(address.isShown && address.text.endsWith("翠玉轩退货仓"))
        schedule.findViewById<View>(R.id.tv_express_btn).performClick() // 退货
        val form = stub.next(schedule)

        form.findViewById<View>(R.id.tv_express_name).performClick()
        val couriers = ShadowDialog.getLatestDialog().window!!.decorView
        stub.waitFor { couriers.row("顺丰速运") != null }
        couriers.row("顺丰速运")!!.performClick()
        // This courier dialog has its own confirm button, which is tapped after the row is picked.
        couriers.findViewById<View>(a.tlib.R.id.tv_confirm).performClick()
        form.findViewById<EditText>(R.id.et_express_code).setText("SF2024")
        form.findViewById<View>(R.id.tv_confirm).performClick()
        // Sending asks again in a dialog, and the form closes only after mb_right.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mb_right).performClick() // 确定
        stub.waitFor { form.isFinishing }

        val line = normalApi.getOrderDetail("302").blockingGet().data!!.products[0]
        assertEquals("顺丰速运" to "SF2024", line.refund_shipping_company to line.refund_shipping_code)
        assertEquals(3, line.refund_status)
    }
}
