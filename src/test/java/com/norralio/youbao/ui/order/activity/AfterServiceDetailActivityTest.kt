/*
 * Drives a buyer's refund for an unshipped order through four screens in turn: the order page, the
 * refund-type picker, the refund form and the progress page. Each screen is taken with stub.next
 * from the one before, so the clicks must come in this order. The form is first submitted empty to
 * check that it refuses without a reason. The server's copy of order 301 is then read back to
 * check the saved reason and explanation.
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

/** A refund asked for an order not yet shipped: the reason picked and the words typed reach the server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AfterServiceDetailActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun refundCarriesReasonAndWords() {
        stub.logIn("13800000001")
        val detail = stub.start<MyOrderDetailActivity> { MyOrderDetailActivity.start(it, "301") }
        // The order page sets data only after its request returns, so the bottom button is tapped
        // after this wait.
        stub.waitFor { detail.data != null }
        detail.findViewById<View>(R.id.tv_bottom_two).performClick() // 申请退款
        val type = stub.next(detail)
        type.findViewById<View>(R.id.ll_price).performClick() // 仅退款
        val form = stub.next(type)

        form.findViewById<View>(R.id.tv_refund).performClick()
        assertEquals("退款原因不能为空", stub.toast())
        form.findViewById<View>(R.id.ll_reason).performClick()
        val reasons = ShadowDialog.getLatestDialog()
        reasons.findViewById<View>(R.id.ll_not_buy).performClick()
        // Picking a reason in the dialog fills the form, and iv_finish closes the dialog before
        // the words are typed.
        reasons.findViewById<View>(R.id.iv_finish).performClick()
        form.findViewById<EditText>(R.id.et_reason).setText("拍错了")
        Thread.sleep(500) // the button takes one tap in 500 ms
        form.findViewById<View>(R.id.tv_refund).performClick()
        stub.waitFor { form.isFinishing }

        // This reads straight from the API rather than the screen, so it shows that the words
        // reached the server.
        val line = normalApi.getOrderDetail("301").blockingGet().data!!.products[0]
        assertEquals("不想买了" to "拍错了", line.refund_reason to line.refund_explain)
        val schedule = stub.next(form)
        val state = schedule.findViewById<TextView>(R.id.tv_schedule_text)
        // The progress text stays empty until its own request returns.
        stub.waitFor { state.text.isNotEmpty() }
        assertEquals("商家审核中", state.text.toString())
    }
}
