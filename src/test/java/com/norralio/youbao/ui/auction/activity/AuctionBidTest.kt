/*
 * Runs the bid flow against the stub server. The test logs in, opens auction 201's detail screen,
 * taps the buy button and confirms in the dialog. It then waits until the screen's productInfo
 * names member 1 as the top bidder. Finally it re-reads the auction through the api to check that
 * the server's stored state and the screen both show the 130.00 price.
 */
package com.norralio.youbao.ui.auction.activity

import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Bidding in a running auction: the buyer's tap on "出一手" and the dialog's confirm make them the top bidder. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AuctionBidTest {
    @get:Rule
    val stub = StubServerRule()
    @Test
    fun bidMakesBuyerTopBidder() {
        // The buyer signs in with the SMS code the server sent, as PhoneLoginAct does.
        stub.logIn("13800000001")

        val act = stub.start<AuctionDetailAct> { AuctionDetailAct.startAct(it, "201") }
        // productInfo stays null until the detail reply has arrived and been applied.
        stub.waitFor { act.productInfo != null }

        act.findViewById<View>(R.id.tv_buy).performClick()
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Auction 201 stands at 120.00 with a 10.00 increment, so the dialog offers 130.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Waits for the screen's refreshed data rather than the click, since the bid goes out and
        // comes back through the network.
        stub.waitFor { act.productInfo?.auction_info?.bidding_member_id == "1" }

        // A fresh read from the server, so this checks the stored bid independently of what the
        // screen shows.
        val info = normalApi.getLastDateForAuctionProduct("201").blockingGet().data!!
        assertEquals("1", info.auction_info.bidding_member_id)
        assertEquals("130.00", info.auction_info.current_price)
        // The first entry of the bid list must be this buyer's bid.
        assertEquals("1", info.auction_bidding.first().member_id)
        assertEquals("130.00", act.findViewById<android.widget.TextView>(R.id.tv_current_price).text.toString())
    }
}
