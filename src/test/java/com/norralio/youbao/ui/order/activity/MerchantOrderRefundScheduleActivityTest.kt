package com.norralio.youbao.ui.order.activity

import android.view.View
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

/** The merchant agrees to a refund without return from the sold order's page: the buyer gets the money back. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MerchantOrderRefundScheduleActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun merchantAgreesAndRefunds() {
        stub.logIn("13800000001")
        normalApi.refundOrder(mutableMapOf("id" to "3011", "refund_type" to "1", "refund_reason" to "不想买了")).blockingGet()
        stub.logIn("13800000002")
        val detail = stub.start<MerchantOrderDetailActivity> { MerchantOrderDetailActivity.start(it, "301") }
        // The label is checked before the tap to make sure the tap goes to the after-sale action.
        val button = detail.findViewById<TextView>(R.id.tv_gray_one)
        stub.waitFor { button.text.isNotEmpty() }
        assertEquals("售后详情", button.text.toString())
        button.performClick()

        val refund = stub.next(detail)
        val agree = refund.findViewById<TextView>(R.id.tv_bottom_two)
        assertEquals("同意售后", agree.text.toString())
        agree.performClick()
        // The dialog shows after the click is processed, so the test waits until it is showing.
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick() // 确定
        val state = refund.findViewById<TextView>(R.id.tv_schedule_text)
        stub.waitFor { state.text == "已退款" }

        assertEquals("已同意", stub.toast())
        stub.logIn("13800000001")
        // If the buyer starts at 1000.00, as OrderPayBalanceTest checks, 1699.00 means 699.00 came
        // back.
        assertEquals("1699.00", normalApi.getUserAccountMoney().blockingGet().data!!.account.user_money)
    }
}
