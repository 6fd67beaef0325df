/*
 * Tests that the anchor's actions reach a viewer in room 1 over IM. One account watches the room
 * through openRoom, and asUser switches the API token to the anchor's account for each action.
 * Muting everyone must disable the viewer's speak box with a notice. Creating an auction must show
 * its name in the viewer's auction view.
 */
package com.norralio.youbao.ui.live

import a.tlib.utils.retrofit.RequestMap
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

/** N6: what the anchor does in room 1 reaches a watching viewer's screen through the room's IM group. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class IMRoomPushTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun anchorsActionsReachTheViewer() {
        stub.logIn("13800000001")
        // The viewer's live page after the room has loaded.
        val fra = stub.openRoom("1")
        val v = fra.requireView()
        val speak = v.findViewById<TextView>(R.id.tv_speak)

        // 王五 mutes everyone (BAN_CHAT), then starts an auction (AUCTION_CREATE)
        stub.asUser("13800000003") { normalApi.mute("1", 1).blockingGet() }
        // The viewer's page learns of the mute through the group push, not through a request of
        // its own.
        stub.waitFor { !speak.isEnabled }
        assertEquals("主播开启全体禁言", speak.text.toString())
        // Creates an auction in room 1 with a start price of 100, an increment of 10, category 2
        // and a delay_time of 30.
        stub.asUser("13800000003") {
            normalApi.createAuction(RequestMap.create().put("live_room_list_id", "1").put("name", "紫砂笔筒").put("start_price", "100")
                .put("bid_price", "10").put("cate_id", "2").put("delay_time", 30).build()).blockingGet()
        }
        val auction = v.findViewById<View>(R.id.view_auction)
        stub.waitFor { auction.findViewById<TextView>(R.id.tv_name).text.toString() == "紫砂笔筒" }
        // The auction view must be visible as well as filled.
        assertEquals(View.VISIBLE, auction.visibility)
    }
}
