/*
 * Finds views by their text instead of by id: the pay button and the won item's name are located
 * by walking the whole view tree. Tapping pay must start the order payment page, which needs its
 * order loaded before the item name can show there.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.order.activity.OrderPayAct
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** 我的参拍 lists the auction the buyer won; 立刻支付 opens the payment page of its order. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MineAuctionBidTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Depth-first list of a view and all its descendants; a non-group view contributes only
     * itself, so one group with two leaf children gives three views.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * First shown view whose text equals t exactly; hidden views are skipped, and null means no
     * match yet, which the waits rely on.
     */
    private fun text(v: View, t: String) = views(v).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == t }

    @Test
    fun wonAuctionOpensPayment() {
        stub.logIn("13800000001")
        val act = stub.start<MineAuctionBidActivity> { MineAuctionBidActivity.start(it, 0) }
        stub.waitFor { text(act.window.decorView, "立刻支付") != null }
        assertTrue(text(act.window.decorView, "海南黄花梨手串") != null)

        text(act.window.decorView, "立刻支付")!!.performClick()
        // peekNextStartedActivity leaves the recorded intent in place for the following step.
        stub.waitFor { org.robolectric.Shadows.shadowOf(act).peekNextStartedActivity() != null }
        val pay = stub.next(act) as OrderPayAct
        // The payment page's getData() must be non-null as well, so the name is searched only once
        // the order is in.
        stub.waitFor { pay.getData() != null && text(pay.window.decorView, "海南黄花梨手串") != null }
        assertTrue(text(pay.window.decorView, "海南黄花梨手串") != null)
    }
}
