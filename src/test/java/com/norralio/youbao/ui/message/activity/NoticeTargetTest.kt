/*
 * Checks that tapping a notice opens what it points to. In OrderMsgActivity the shipped notice
 * must open order 302, and in AuctionMsgActivity the outbid notice must open auction 206. The open
 * helper waits for the list to fill, scrolls row by row until a bound row shows the wanted title,
 * then clicks it and returns the intent it started.
 */
package com.norralio.youbao.ui.message.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.order.activity.MyOrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** Notices open their targets: the shipped-order notice its order, the outbid notice its auction. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NoticeTargetTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Collects the text of every TextView under a view, depth first; a view that is neither a
     * group nor a TextView yields an empty list.
     */
    private fun View.texts(): List<String> = (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } }
        ?: listOfNotNull((this as? TextView)?.text?.toString())

    /** Taps the notice titled [title] and returns what it opened. */
    private fun open(act: Activity, title: String): Intent {
        val rv = act.findViewById<RecyclerView>(R.id.rv)
        stub.waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        // Scrolls down the list, as the user does, to the notice
        val row = (0 until rv.adapter!!.itemCount).firstNotNullOf { k ->
            rv.scrollToPosition(k)
            // A short advance of the paused looper lets the RecyclerView lay out the row at k;
            // without it the view holder for k could still be null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // firstNotNullOf throws if no row carries the title, which fails the test at this
            // point.
            rv.findViewHolderForAdapterPosition(k)?.itemView?.takeIf { title in it.texts() }
        }
        row.performClick()
        return shadowOf(act).nextStartedActivity
    }

    @Test
    fun noticesOpenOrderAndAuction() {
        stub.logIn("13800000001")
        val order = open(stub.start<OrderMsgActivity> { OrderMsgActivity.start(it) }, "商家已发货")
        assertEquals(MyOrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals("302", order.getStringExtra("id"))

        val auction = open(stub.start<AuctionMsgActivity> { AuctionMsgActivity.start(it) }, "出价被超越")
        assertEquals(AuctionDetailAct::class.java.name, auction.component!!.className)
        assertEquals("206", auction.getStringExtra(AuctionDetailAct.ID))
    }
}
