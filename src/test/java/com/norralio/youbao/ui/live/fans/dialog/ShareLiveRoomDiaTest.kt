/*
 * Drives the share dialog of live room 1 through StubServerRule: a signed-in user opens the room
 * and taps the share icon. The test then waits for ShareLiveRoomDia to attach its view and checks
 * three things: the card's title, the toast after saving, and the text put on the clipboard.
 */
package com.norralio.youbao.ui.live.fans.dialog

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.live.fragment
import com.norralio.youbao.ui.live.openRoom
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LF6: sharing room 1: the card shows the room, 保存图片 saves it, 复制 copies the room's link. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ShareLiveRoomDiaTest {
    /**
     * JUnit builds the rule afresh for each test, and logIn, openRoom, waitFor and toast all go
     * through it.
     */
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun shareCardSavesAndCopiesTheLink() {
        stub.logIn("13800000001")
        val fra = stub.openRoom("1")
        val act = fra.requireActivity()
        fra.requireView().findViewById<View>(R.id.iv_share).performClick()
        var dia: ShareLiveRoomDia? = null
        // The dialog is added later on the paused looper, so the lookup is retried inside waitFor
        // until the fragment exists and has inflated its view; dia stays null until then.
        stub.waitFor { dia = act.fragment(); dia?.view != null }
        val v = dia!!.requireView()
        assertEquals("紫砂壶专场", v.findViewById<TextView>(R.id.tv_title2).text.toString())
        v.findViewById<View>(R.id.tv_down).performClick()
        assertEquals("保存到相册成功", stub.toast())
        v.findViewById<View>(R.id.tv_copy).performClick()
        val clip = act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The expected link is the rule's server URL with h5/live?id=1 appended, so it follows
        // whatever URL the server reports; primaryClip!! throws if the copy tap put nothing on the
        // clipboard.
        assertEquals(stub.server.url + "h5/live?id=1", clip.primaryClip!!.getItemAt(0).text.toString())
    }
}
