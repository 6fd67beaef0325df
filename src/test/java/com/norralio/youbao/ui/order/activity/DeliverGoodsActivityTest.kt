/*
 * Ships order 301 as the merchant account. The commit is first tapped with no waybill to check the
 * refusal. Then a courier is picked from a dialog, a waybill is typed and the commit is confirmed.
 * The saved delivery and the order's status are read back through the API.
 */
package com.norralio.youbao.ui.order.activity

import android.view.View
import android.widget.EditText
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
import org.robolectric.shadows.ShadowDialog

/** Shipping a paid order: the courier picked and the waybill typed become the order's delivery. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DeliverGoodsActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun merchantShipsOrder() {
        stub.logIn("13800000002")
        val act = stub.start<DeliverGoodsActivity> { DeliverGoodsActivity.start(it, "301") }
        // Commit works on the loaded order, so the test waits for orderInfo first.
        stub.waitFor { act.orderInfo != null }
        act.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("快递单号不能为空", stub.toast())

        act.findViewById<View>(R.id.ll_express_company).performClick()
        // The dialog's decor view is taken because row is a View extension, and the courier list
        // fills after the dialog opens, hence the wait.
        val couriers = ShadowDialog.getLatestDialog().window!!.decorView
        stub.waitFor { couriers.row("中通快递") != null }
        couriers.row("中通快递")!!.performClick()
        assertEquals("中通快递", act.findViewById<TextView>(R.id.tv_express_name).text.toString())
        act.findViewById<EditText>(R.id.et_express_code).setText("ZT5566")
        Thread.sleep(500) // the button takes one tap in 500 ms
        act.findViewById<View>(R.id.tv_commit).performClick()
        // Committing asks again in a dialog, and the screen finishes only after mb_right.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mb_right).performClick() // 确定
        stub.waitFor { act.isFinishing }

        val express = normalApi.getExpressInfo("301").blockingGet().data!!
        assertEquals("中通快递" to "ZT5566", express.express_company to express.express_no)
        // After shipping, the merchant-side order status is expected to read 2.
        assertEquals(2, normalApi.getMerchantOrderDetail("301").blockingGet().data!!.order_status)
    }
}
