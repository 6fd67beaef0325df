/*
 * Tests the 关注 (following) tab for a buyer who follows no store. The tab shows recommended stores.
 * Following one from its row moves it to the head of the list. A fresh MainActivity then shows it
 * first as a followed entry (itemType 0, is_collected 1), which proves the follow was stored on
 * the server.
 */
package com.norralio.youbao.ui.home.fragment

import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The 关注 tab of a buyer who follows no store shows the recommended stores; a followed one then heads the list. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CollectFraTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Starts a new MainActivity on every call and takes the CollectFra inside HomeFragment. single
     * fails if none or several are present.
     */
    private fun collectFra(): CollectFra {
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        return main.supportFragmentManager.fragments.single { it is HomeFragment }
            .childFragmentManager.fragments.filterIsInstance<CollectFra>().single()
    }

    @Test
    fun recommendedStoreFollowedShowsInList() {
        stub.logIn("13800000002") // 李四 follows no store
        val fra = collectFra()
        // The tab counts as loaded once the list has at least one row of type 0.
        stub.waitFor { fra.adapter.data.any { it.itemType == 0 } }
        assertTrue(fra.rv.isShown)
        val position = fra.adapter.data.indexOfFirst { it.title == "紫砂雅集" }
        // The row must be laid out before its button can be found and tapped.
        stub.waitFor { fra.rv.findViewHolderForAdapterPosition(position) != null }
        fra.rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.tv_is_collect).performClick()
        // After the follow the store moves to index 0 of the list.
        stub.waitFor { fra.adapter.data[0].title == "紫砂雅集" }

        // A second launch reloads the tab from the server, so these checks don't depend on the
        // first screen's local state.
        val again = collectFra()
        stub.waitFor { again.adapter.data.isNotEmpty() }
        assertEquals("紫砂雅集", again.adapter.data[0].title)
        assertEquals(0, again.adapter.data[0].itemType)
        assertEquals(1, again.adapter.data[0].is_collected)
    }
}
