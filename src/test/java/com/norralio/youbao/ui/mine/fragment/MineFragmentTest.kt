/*
 * Checks the 我的 tab of the main screen for the first seeded user. It covers the profile header and
 * collection counts, and checks that the 平台客服 tool opens customer service. Both tests go through
 * mineTab, which signs in, switches tabs and waits for the name before returning, so every
 * assertion runs against loaded data.
 */
package com.norralio.youbao.ui.mine.fragment

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowAlertDialog

/** 我的 tab: the signed-in user's profile and counts; its 平台客服 tool opens customer service. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MineFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    private fun mineTab(): MainActivity {
        // Sign-in comes before the start, so the main screen loads as this user.
        stub.logIn("13800000001")
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        main.findViewById<View>(R.id.tab_mine).performClick()
        stub.waitFor { main.findViewById<TextView>(R.id.tv_name)?.text == "张三" }
        return main
    }

    @Test
    fun showsProfileAndCounts() {
        val main = mineTab()
        // The ID label uses a full-width colon.
        assertEquals("ID：1", main.findViewById<TextView>(R.id.tv_id).text.toString())
        assertEquals("1", main.findViewById<TextView>(R.id.tv_goods_collection).text.toString())
        assertEquals("1", main.findViewById<TextView>(R.id.tv_auction_collection_num).text.toString())
    }

    /** M4: 平台客服 opens the customer service chat. */
    @Test
    fun serviceToolOpensCustomerService() {
        val main = mineTab()
        val tools = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_service)
        (0 until tools.childCount).map { tools.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_action).text == "平台客服" }.performClick()
        // The alert is read straight after the click with no wait, so it has to be showing
        // already.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("在线客服", org.robolectric.Shadows.shadowOf(dialog).title.toString())
    }
}
