/*
 * Drives the create-auction flow through the screens against the stub server, then checks the
 * result through the API. A seller signs in and opens PublishActivity. It taps the create-auction
 * entry, passes the release screen and reaches AuctionProductSettingAct. There it fills the start
 * price and the increment, picks a start and an end time in their dialogs, and posts. Each step
 * takes its screen from the activity the previous step started, so the steps only work in this
 * order. The two helpers only observe: views flattens a view tree, and auctions reads the merchant
 * auction lists once the flow is done.
 */
package com.norralio.youbao.ui.auction.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.mine.activity.PublishActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** 创建拍品 on one of the store's products: the copy, with the prices and times set, is published as the store's auction. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AuctionProductSettingTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Walks the tree in pre-order: the view first, then each child's subtree in child order.
     * Hidden views are included, so callers filter on isShown themselves; a leaf gives a
     * one-element list.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Joins the first page of the merchant auction list for arguments 1 and 8, so the new auction
     * is found in either. data!! fails the test at once if a response has no data.
     */
    private fun auctions() = listOf(1, 8).flatMap { normalApi.getMerchantAuctionList(it, 1).blockingGet().data!! }

    @Test
    fun copyProductAsAuction() {
        stub.logIn("13800000002")
        val publish = stub.start<PublishActivity> { PublishActivity.start(it) }
        // The entry id can occur more than once in the tree, so only a shown one counts, both for
        // the wait and for the click below.
        stub.waitFor { views(publish.window.decorView).any { it.id == R.id.tv_create_auction && it.isShown } }
        views(publish.window.decorView).first { it.id == R.id.tv_create_auction && it.isShown }.performClick()
        stub.waitFor { shadowOf(publish).peekNextStartedActivity() != null }
        val release = stub.next(publish)
        release.findViewById<View>(R.id.tv_next).performClick()
        val setting = stub.next(release) as AuctionProductSettingAct
        // The form is filled only after the service list has at least one row.
        stub.waitFor { setting.findViewById<View>(R.id.rv_service).let { it is RecyclerView && (it.adapter?.itemCount ?: 0) > 0 } }

        setting.findViewById<TextView>(R.id.et_start_price).text = "100"
        setting.findViewById<TextView>(R.id.et_add_price).text = "10"
        setting.findViewById<View>(R.id.tv_start_time).performClick()
        // Confirms the start-time picker with what it preselects.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_finish).performClick()
        setting.findViewById<View>(R.id.tv_end_time).performClick()
        stub.waitFor { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_hour) != null }
        // The first hour offered for the end
        var hour = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_hour)
        // The hour text itself may not carry the click handler, so this climbs the parents to the
        // first one that does and taps that row.
        while (!hour.hasOnClickListeners()) hour = hour.parent as View
        hour.performClick()
        setting.findViewById<View>(R.id.tv_post).performClick()
        // The settings activity finishing marks that the post went through.
        stub.waitFor { setting.isFinishing }

        // single fails if the copy is missing or appears twice. A price such as "100.00" becomes
        // 100 through BigDecimal, so the decimals in the format don't matter.
        val made = auctions().single { it.product_name == "冰种翡翠手镯" }
        assertEquals(100, made.start_price.toBigDecimal().toInt())
        val info = normalApi.getAuctionProductDetail(made.product_id).blockingGet().data!!.auction_info
        assertEquals(10, info.bid_price.toBigDecimal().toInt())
    }
}
