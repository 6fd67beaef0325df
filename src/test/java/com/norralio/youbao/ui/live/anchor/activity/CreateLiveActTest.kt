/*
 * Creates a room from the live centre and checks the form's validation before it succeeds. A click
 * with nothing typed is refused. A click with only the host name and description typed is refused
 * with the same toast. Only after the topic is filled does the form finish and open the live
 * screen. Toasts are read through the stub's toast helper, so the toast shadow is reset between
 * the two refusals to tell them apart.
 */
package com.norralio.youbao.ui.live.anchor.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.live.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** LA1: 李四 creates a room to go live now from the live centre; an empty name, or a host name without a topic, is refused first. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CreateLiveActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun createRoomNowOpensTheLive() {
        stub.logIn("13800000002")
        val center = stub.start<LiveCenterActivity> { LiveCenterActivity.start(it) }
        stub.waitFor { center.findViewById<View>(R.id.ll_live)?.visibility == View.VISIBLE }
        center.findViewById<View>(R.id.tv_create_live).performClick()
        stub.allowAsked(center)
        val act = stub.nextStarted(center) as CreateLiveAct
        stub.waitFor { act.findViewById<TextView>(R.id.tv_room_host).text.isNotEmpty() }

        // Nothing is typed yet, so this click must trip the empty-name check.
        act.findViewById<View>(R.id.tv_create_live).performClick()
        assertEquals("直播间名称不能为空", stub.toast())
        act.findViewById<EditText>(R.id.et_name).setText("李四")
        act.findViewById<EditText>(R.id.et_description).setText("新到翡翠")
        // A host name without a topic is refused as well: the topic is the room's name.
        ShadowToast.reset()
        stub.tap(act.findViewById(R.id.tv_create_live))
        assertEquals("直播间名称不能为空", stub.toast())
        act.findViewById<EditText>(R.id.et_topic).setText("翡翠专场直播")
        stub.tap(act.findViewById(R.id.tv_create_live))
        // The live screen is taken only once the form is finishing, so stub.next does not pick up
        // an earlier start.
        stub.waitFor { act.isFinishing }

        val live = stub.next(act) as LiveAct
        assertEquals("翡翠专场直播", live.vm.liveData.title)
        // The name shown on the live screen is the store's name, not the host name typed into the
        // form.
        assertEquals("翠玉轩", live.findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
