/*
 * Opens the anchor card from the room header as a viewer who already follows the store.
 * Unfollowing is checked in the button text and in the room info from the server. The complaint
 * link then opens the complaint form. That form is awaited until both its reason list and the
 * store name have loaded.
 */
package com.norralio.youbao.ui.live.fans.dialog

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.fragment
import com.norralio.youbao.ui.live.openRoom
import com.norralio.youbao.ui.message.activity.ComplaintActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LF3: the anchor card from the room's header: unfollow is sent; 投诉 opens the complaint form for this store. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AnchorCardDiaTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun cardUnfollowsAndOpensComplaint() {
        stub.logIn("13800000001")
        val fra = stub.openRoom("1")
        val act = fra.requireActivity()
        fra.requireView().findViewById<View>(R.id.rl_top).performClick()
        var card: AnchorCardDia? = null
        // The card is looked up again on every poll and counts as ready only once its name has
        // loaded from the server.
        stub.waitFor { card = act.fragment(); card?.view?.findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true }
        val follow = card!!.requireView().findViewById<TextView>(R.id.tv_follow)
        assertEquals("已关注", follow.text.toString())
        follow.performClick()
        // The button text changes only after the unfollow request returns, so it is awaited before
        // the server is checked.
        stub.waitFor { follow.text.toString() == "关注" }
        assertFalse(normalApi.getLiveRoomInfo("1").blockingGet().data!!.shop_collect_status)

        card!!.requireView().findViewById<View>(R.id.tv_complaint).performClick()
        val complaint = stub.next(act) as ComplaintActivity
        // The reason list (three entries) and the store name load separately, so the wait needs
        // both before the name is read.
        stub.waitFor { complaint.findViewById<Spinner>(R.id.spinner_acs).adapter?.count == 3 && complaint.findViewById<TextView>(R.id.tv_shop_name).text.isNotEmpty() }
        assertEquals("紫砂雅集", complaint.findViewById<TextView>(R.id.tv_shop_name).text.toString())
    }
}
