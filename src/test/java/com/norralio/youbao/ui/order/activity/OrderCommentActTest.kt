package com.norralio.youbao.ui.order.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

/** Confirming receipt opens the review; the typed review is saved and read back on its own page. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class OrderCommentActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun receiptThenReview() {
        stub.logIn("13800000001")
        val detail = stub.start<MyOrderDetailActivity> { MyOrderDetailActivity.start(it, "302") }
        stub.waitFor { detail.data != null }
        // tv_bottom_three acts on the loaded order, hence the wait above.
        detail.findViewById<View>(R.id.tv_bottom_three).performClick() // 确认收货
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        // The comment screen starts only after the receipt call returns, so the test waits for its
        // intent.
        stub.waitFor { shadowOf(detail).peekNextStartedActivity() != null }

        val review = stub.next(detail)
        val ok = review.findViewById<View>(R.id.tv_ok)
        assertFalse(ok.isEnabled) // until 好评 or 差评 is chosen
        review.findViewById<View>(R.id.rb_good).performClick()
        review.findViewById<EditText>(R.id.et_comment).setText("包装很好")
        ok.performClick()
        stub.waitFor { review.isFinishing }
        assertEquals(4, normalApi.getOrderDetail("302").blockingGet().data!!.order_status)

        // The comment page takes the line id 3021, not the order id.
        val read = stub.start<CommentDetailAct> { CommentDetailAct.start(it, "3021") }
        val text = read.findViewById<TextView>(R.id.tv_comment)
        stub.waitFor { text.text.isNotEmpty() }
        assertEquals("包装很好", text.text.toString())
        // take(10) keeps only the yyyy-MM-dd part, so any time of day passes.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), read.findViewById<TextView>(R.id.tv_time).text.take(10)) // today, not 1970
    }
}
