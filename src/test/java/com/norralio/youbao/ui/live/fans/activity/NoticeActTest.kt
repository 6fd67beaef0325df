/*
 * Subscribes to the preview of room 2 as a viewer. After the preview's title loads, the subscribe
 * button is the visible one. Tapping it swaps the buttons and opens a MsgDialog offering the
 * calendar, and the server records the reservation. Confirming the dialog asks for calendar
 * permission, which is granted through the stub, and a success toast follows.
 */
package com.norralio.youbao.ui.live.fans.activity

import android.view.View
import android.widget.TextView
import a.tlib.widget.dialog.commonDialog.MsgDialog
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LF7: the preview of room 2: 订阅 reserves it and offers the calendar; 已订阅 shows instead. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NoticeActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun subscribeReservesAndAddsToCalendar() {
        stub.logIn("13800000001")
        val act = stub.start<NoticeAct> { NoticeAct.start(it, "2") }
        stub.waitFor { act.findViewById<TextView>(R.id.tv_title2).text.isNotEmpty() }
        assertEquals("翡翠新品预告", act.findViewById<TextView>(R.id.tv_title2).text.toString())
        // Before subscribing, the already-subscribed label is hidden.
        assertEquals(View.GONE, act.findViewById<View>(R.id.tv_has_subscribe).visibility)

        act.findViewById<View>(R.id.tv_subscribe).performClick()
        stub.waitFor { act.fragment<MsgDialog>()?.view != null }
        // The swap is in place by the time the dialog shows, so no separate wait is needed.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tv_has_subscribe).visibility)
        assertEquals(View.GONE, act.findViewById<View>(R.id.tv_subscribe).visibility)
        // A non-null myCollect in the room info shows the reservation reached the server.
        assertNotNull(normalApi.getLiveRoomInfo("2").blockingGet().data!!.myCollect)
        act.fragment<MsgDialog>()!!.requireView().findViewById<View>(R.id.tv_right).performClick()
        // Adding to the calendar needs a runtime permission, which allowAsked grants so the insert
        // can go on.
        stub.allowAsked(act)
        stub.waitFor { stub.toast() == "成功添加到日历" }
    }
}
