/*
 * Covers a viewer's chat and likes in live room 1. A message typed in the chat box must reach the
 * server's chat history and the room's message list, and two likes must raise the room's praise
 * count to 32. Everything runs on a paused main looper, so each check either waits through the
 * rule or moves the looper's clock forward.
 */
package com.norralio.youbao.ui.live.fans.fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.openRoom
import com.tencent.imsdk.LocalIM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** LF2: a viewer who goes from the home straight to a room chats (signed into IM at the home) and likes. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlayLiveChatTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun chatAndLikesReachTheRoom() {
        // IM is signed in before the app login, so the room opens with an IM session already
        // running.
        LocalIM.get().login(null)
        stub.logIn("13800000001")
        val fra = stub.openRoom("1")

        fra.requireView().findViewById<View>(R.id.tv_speak).performClick()
        val box = fra.chatBoxDia
        // the quick phrases
        stub.waitFor { box.view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.itemCount == 3 }
        box.requireView().findViewById<EditText>(R.id.edt_live).setText("这个壶多少钱")
        box.requireView().findViewById<View>(R.id.tv_live_send_msg).performClick()
        // the message goes to the server only once IM has sent it
        stub.waitFor { normalApi.chatHistory("1").blockingGet().data!!.any { it.message == "这个壶多少钱" } }
        assertTrue(fra.msgAdapter.data.any { it.nick_name == "张三" && it.content == "这个壶多少钱" })

        // two likes, uploaded together within 6 s
        repeat(2) { fra.requireView().findViewById<View>(R.id.rl_star).performClick() }
        // Advancing the paused looper by 7 s passes the 6 s window in which likes are gathered;
        // without it the delayed upload of both taps would never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        stub.waitFor { normalApi.getLiveRoomInfo("1").blockingGet().data!!.praise == 32 }
        assertEquals(32, normalApi.getLiveRoomInfo("1").blockingGet().data!!.praise)
    }
}
