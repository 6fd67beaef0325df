/*
 * Signs in as the live room's anchor and works through the chat and tool-box dialogs, checking
 * each action against the server or the message adapter. Each dialog is found as a fragment of the
 * activity. The test waits for its view before clicking, and waits for its removal before the next
 * step.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.asUser
import com.norralio.youbao.ui.live.fragment
import com.norralio.youbao.ui.live.openLiveAct
import com.norralio.youbao.ui.live.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LA6: from 张三's message the anchor opens his card (his name) and mutes him; the tool box mutes everyone and clears the screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ChatClickDiaTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun muteOneMuteAllAndClear() {
        stub.logIn("13800000003")
        val act = stub.openLiveAct()
        // row 0 is the notice, row 1 张三's "主播好！"
        act.msgRv.row(1).performClick()
        // The fragment exists before its view is created, so the wait is on `view`, not on the
        // fragment.
        stub.waitFor { act.fragment<ChatClickDia>()?.view != null }
        assertEquals("张三", act.fragment<ChatClickDia>()!!.requireView().findViewById<TextView>(R.id.tv_user_name).text.toString())
        act.fragment<ChatClickDia>()!!.requireView().findViewById<View>(R.id.tv_ban_chat).performClick()
        stub.waitFor { act.fragment<ChatClickDia>() == null }
        // The mute is read back with a request made inside `stub.asUser` for the account
        // 13800000001, not with the anchor's login.
        assertTrue(stub.asUser("13800000001") { normalApi.getLiveRoomInfo("1").blockingGet().data!!.user_forbidden })

        act.findViewById<View>(R.id.iv_box).performClick()
        stub.waitFor { act.fragment<LiveBoxDialog>()?.view != null }
        act.fragment<LiveBoxDialog>()!!.requireView().findViewById<View>(R.id.ll_ban).performClick()
        stub.waitFor { act.fragment<LiveBoxDialog>() == null }
        // The room-wide flag is read with the anchor's own login.
        assertTrue(normalApi.getLiveRoomInfo("1").blockingGet().data!!.room_forbidden)

        stub.tap(act.findViewById(R.id.iv_box))
        stub.waitFor { act.fragment<LiveBoxDialog>()?.view != null }
        act.fragment<LiveBoxDialog>()!!.requireView().findViewById<View>(R.id.ll_clear).performClick()
        // There is no wait here, so the clear is expected to empty the adapter during the click
        // itself.
        assertEquals(0, act.msgAdapter.data.size)
    }
}
