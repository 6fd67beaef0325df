/*
 * Takes room 1 live as its anchor and ends it. The auction view is already visible on opening, and
 * the start button begins pushing once the countdown has run, which is awaited on the pusher
 * itself. A back press asks for confirmation through a MsgDialog. Confirming finishes the screen
 * at once, while the server side closes the room later and is polled through the API.
 */
package com.norralio.youbao.ui.live.anchor.activity

import android.view.View
import a.tlib.widget.dialog.commonDialog.MsgDialog
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.fragment
import com.norralio.youbao.ui.live.openLiveAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LA3: 王五 goes live in room 1 (its auction running): the stream is pushed after the countdown; 结束直播 closes the room. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LiveActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun goLiveAndEnd() {
        stub.logIn("13800000003")
        val act = stub.openLiveAct()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.view_auction).visibility)
        act.findViewById<View>(R.id.tv_live_start).performClick()
        // txLivePusher is expected to exist once the live screen is open; the wait ends when it
        // reports pushing.
        stub.waitFor { act.txLivePusher!!.isPushing }

        act.onBackPressed()
        stub.waitFor { act.fragment<MsgDialog>()?.view != null }
        // The right-hand button of the dialog is the confirming one; the screen finishing right
        // after shows it.
        act.fragment<MsgDialog>()!!.requireView().findViewById<View>(R.id.tv_right).performClick()
        assertTrue(act.isFinishing)
        // The activity finishes at once, but the room is closed through an asynchronous request,
        // so the server is polled until it reports no current live.
        stub.waitFor { normalApi.getCurrentRoomInfo().blockingGet().data!!.live == null }
        assertNull(normalApi.getCurrentRoomInfo().blockingGet().data!!.live)
    }
}
