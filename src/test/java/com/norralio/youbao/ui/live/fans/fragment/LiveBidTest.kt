/*
 * Checks that one tap on the bid button of room 1's auction banner raises auction 204 by exactly
 * one increment. The test sees the raise both as a line in the room's chat list and in the auction
 * data read back through normalApi.
 */
package com.norralio.youbao.ui.live.fans.fragment

import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.openRoom
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LF5: "出一手" on the room's auction banner bids one increment; the room's chat tells of the bid. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LiveBidTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun bannerBidRaisesThePrice() {
        stub.logIn("13800000001")
        val fra = stub.openRoom("1")
        // auction 204 stands at 300.00 with a 20.00 increment
        fra.requireView().findViewById<View>(R.id.view_auction).findViewById<View>(R.id.tv_bid).performClick()
        // The chat line is awaited before the auction is read, because the chat line only appears
        // once the bid has been answered; 300.00 plus the 20.00 increment gives the 320.00 in the
        // text.
        stub.waitFor { fra.msgAdapter.data.any { it.content == "出价了320.00元" } }
        val info = normalApi.getLastDateForAuctionProduct("204").blockingGet().data!!.auction_info
        assertEquals("320.00", info.current_price)
        assertEquals("1", info.bidding_member_id)
    }
}
