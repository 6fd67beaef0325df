/*
 * Watches room 1 as a viewer across two tests. The first checks the header, viewer count, chat
 * history and running auction. It then takes the small-window path: the room screen finishes and
 * the home screen's small window starts the room again with its stream id. The second closes the
 * room as its anchor through the API while the viewer watches, and waits for the end page on the
 * viewer's screen.
 */
package com.norralio.youbao.ui.live.fans.activity

import a.tlib.utils.ActStackManager
import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.asUser
import com.norralio.youbao.ui.live.openRoom
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** LF1: watching room 1 shows its header, viewers, chat history and running auction; the small window leads back to it; the end page. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlaySlideActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun roomShowsHeaderHistoryAndAuction() {
        stub.logIn("13800000001")
        val fra = stub.openRoom("1")
        val v = fra.requireView()
        assertEquals("紫砂雅集", v.findViewById<TextView>(R.id.tv_name).text.toString())
        // 12 seen before, this visit makes 13
        assertEquals("13人观看", v.findViewById<TextView>(R.id.tv_watch_no).text.toString())
        assertTrue(fra.msgAdapter.data.any { it.nick_name == "张三" && it.content == "主播好！" })
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.view_auction).visibility)

        // 小窗: the room closes and the home shows its small window, which opens the room again
        v.findViewById<View>(R.id.iv_smart_live).performClick()
        // The small-window button closes the room screen itself; the home screen takes over.
        assertTrue(fra.requireActivity().isFinishing)
        // The home activity is found through the app's activity stack rather than through
        // Robolectric, since it was not started here.
        val main = ActStackManager.findActivity(MainActivity::class.java)!!
        val small = main.findViewById<View>(R.id.ll_small_live)
        stub.waitFor { small.visibility == View.VISIBLE }
        small.performClick()
        // The restarted screen's STREAMID extra is the room id, so the small window reopens the
        // same room.
        assertEquals("1", shadowOf(main).nextStartedActivity.getStringExtra(AbsPlayAct.STREAMID))
    }

    @Test
    fun endedRoomShowsTheEndPage() {
        stub.logIn("13800000001")
        val fra = stub.openRoom("1")
        // The close is made as the anchor; the viewer's screen learns of it asynchronously and
        // shows the end page.
        stub.asUser("13800000003") { normalApi.closeLive("1").blockingGet() }
        val end = fra.requireView().findViewById<View>(R.id.include_live_finish)
        stub.waitFor { end.visibility == View.VISIBLE }
        assertEquals("紫砂雅集", end.findViewById<TextView>(R.id.tv_name2).text.toString())
    }
}
