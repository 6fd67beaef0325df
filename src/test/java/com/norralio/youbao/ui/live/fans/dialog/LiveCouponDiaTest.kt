/*
 * A viewer who does not follow the anchor takes the room coupon. The room is started straight from
 * a bare FragmentActivity through AbsPlayAct. The coupon entry is tapped once it is shown. The
 * coupon dialog is a plain Dialog, so it is found through ShadowDialog. Following from that dialog
 * claims the coupon, which is then looked for in the viewer's coupon list, and hides the entry.
 */
package com.norralio.youbao.ui.live.fans.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.fans.activity.AbsPlayAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** A viewer who does not follow the anchor takes the room's coupon by following from the coupon dialog. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LiveCouponDiaTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun followingTakesTheCoupon() {
        stub.logIn("13800000002")
        // A bare host is used so the room screen is the next activity started from it and
        // stub.next can return it.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AbsPlayAct.startPlaySlideAct(host, "1")
        val room = stub.next(host)
        // The coupon entry is shown only after the room data has loaded, so isShown is awaited
        // rather than read at once.
        stub.waitFor { room.findViewById<View>(R.id.rl_get_coupon)?.isShown == true }
        room.findViewById<View>(R.id.rl_get_coupon).performClick() // 领券
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dia = ShadowDialog.getLatestDialog()
        assertEquals("领取后24小时内有效", dia.findViewById<android.widget.TextView>(R.id.tv_time).text.toString())
        dia.findViewById<View>(R.id.tv_follow).performClick()
        // The dialog closing after the follow tap marks the end of the follow-and-claim step.
        stub.waitFor { !dia.isShowing }

        assertTrue(normalApi.findCouponList(1, state = 1).blockingGet().data!!.list.any { it.title == "直播间专享券" })
        // The entry is hidden once the coupon is taken, so it is not offered again.
        assertTrue(room.findViewById<View>(R.id.rl_get_coupon).visibility == View.GONE)
    }
}
