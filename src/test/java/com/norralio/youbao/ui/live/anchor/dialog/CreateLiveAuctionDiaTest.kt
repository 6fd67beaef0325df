/*
 * Starts a ten-second auction from the anchor's goods panel and follows it to settlement. The
 * create dialog needs a cover picked from the album before its fields count. An empty name is
 * refused first. Then name, start price, increment, category and duration are filled and
 * submitted. The new lot reaches the anchor's auction view through the room. The main looper is
 * moved past the end so the client asks the server for the winner, which is seen in the stub
 * server's request log.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.live.anchor.fragment.LiveAnchorAuctionFra
import com.norralio.youbao.ui.live.fragment
import com.norralio.youbao.ui.live.openLiveAct
import com.norralio.youbao.ui.live.pickFromAlbum
import com.norralio.youbao.ui.live.pickSort
import com.norralio.youbao.ui.live.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** LA5: a 10-second auction started in room 1 shows on the anchor's screen and is settled when it ends. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CreateLiveAuctionDiaTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun startAndSettleAnAuction() {
        stub.logIn("13800000003")
        val act = stub.openLiveAct()
        act.findViewById<View>(R.id.tv_manager_goods).performClick()
        stub.allowAsked(act)
        stub.waitFor { act.fragment<LiveAnchorAuctionFra>()?.view != null }
        act.fragment<LiveAnchorAuctionFra>()!!.requireView().findViewById<View>(R.id.tv_create_goods).performClick()
        var dia: CreateLiveAuctionDia? = null
        // dia is assigned inside the wait lambda, so the fragment is looked up again on every poll
        // until its view exists.
        stub.waitFor { dia = act.fragment(); dia?.view != null }
        val v = dia!!.requireView()
        stub.pickFromAlbum(act, v.findViewById(R.id.rl_goods_img))
        // The cover upload finishes asynchronously and fills the dialog's map under "covers"; the
        // submit check would fail without it.
        stub.waitFor { dia!!.map.get("covers") != null }
        v.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请填写商品名称", stub.toast())
        v.findViewById<EditText>(R.id.et_name).setText("紫砂笔筒")
        v.findViewById<EditText>(R.id.et_price).setText("100")
        v.findViewById<EditText>(R.id.et_add_price).setText("10")
        stub.pickSort(act, v.findViewById(R.id.rl_type))
        // rb_10 selects the ten-second duration that the settling step below relies on.
        v.findViewById<View>(R.id.rb_10).performClick()
        stub.tap(v.findViewById(R.id.tv_ok))

        // the server tells the room; the anchor's auction view takes the new lot
        val auction = act.findViewById<View>(R.id.view_auction)
        // Both signals are awaited: the view takes the new name from the room message, while the
        // toast comes from the create request's reply, and either can arrive first.
        stub.waitFor { auction.findViewById<TextView>(R.id.tv_name).text.toString() == "紫砂笔筒" && stub.toast() == "发拍成功" }
        assertEquals("发拍成功", stub.toast())
        // Entries logged before this point are discarded, so only requests made after the auction
        // ends are looked for.
        stub.server.drainLog()
        // Eleven seconds is the ten-second auction plus one, so its end timer has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        val log = mutableListOf<String>()
        // Each drainLog call empties the server log, so entries are gathered across polls rather
        // than checked only in the latest batch.
        stub.waitFor { log += stub.server.drainLog(); log.any { it.contains("get-winner-member -> 200") } }
        assertEquals(View.GONE, auction.visibility)
        assertTrue(log.any { it.contains("get-winner-member -> 200") })
    }
}
