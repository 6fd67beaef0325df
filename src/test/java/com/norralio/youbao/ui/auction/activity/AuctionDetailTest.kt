/*
 * Opens auction 201's detail screen as a logged-in user and checks its first render: the list is
 * visible, the price is 120.00 and one bid is listed. Tapping the reminder control must flip its
 * label and set myCollect on the server, read back through the api. Tapping the rules link must
 * open a dialog that has a confirm button.
 */
package com.norralio.youbao.ui.auction.activity

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** An auction page shows the running auction; 提醒 sets a reminder on the server, and 竞拍规则 opens the rules. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AuctionDetailTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * A null myCollect means no reminder is stored for this user; it is read from the server, not
     * from the screen.
     */
    private fun reminder() = normalApi.getAuctionProductDetail("201").blockingGet().data!!.product.myCollect

    @Test
    fun reminderAndRules() {
        stub.logIn("13800000001")
        val act = stub.start<AuctionDetailAct> { AuctionDetailAct.startAct(it, "201") }
        stub.waitFor { act.productInfo != null }
        fun text(id: Int) = act.findViewById<TextView>(id).text.toString()
        // isShown holds only if the view and all its ancestors are visible.
        assertTrue(act.findViewById<View>(R.id.rv_main).isShown)
        assertEquals("120.00", text(R.id.tv_current_price))
        assertEquals("竞拍记录 (1)", text(R.id.tv_bid_list_count))

        val notify = act.findViewById<TextView>(R.id.tv_notify)
        assertEquals("提醒", notify.text.toString())
        assertNull(reminder())
        notify.performClick()
        // The label changes only after the server's reply, so the looper has to run until it does.
        stub.waitFor { notify.text == "已提醒" }
        assertNotNull(reminder())

        act.findViewById<View>(R.id.tv_bid_rule).performClick()
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The confirm button tells this dialog apart from none having opened.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure))
    }
}
