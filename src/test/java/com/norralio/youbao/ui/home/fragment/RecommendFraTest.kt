/*
 * Tests the home tab's recommended feed without signing in. The first live-room card (itemType 2)
 * opens PlaySlideAct, and the first preview card (itemType 3) opens NoticeAct. Each card is
 * scrolled into view, tapped, and identified by the class name of the activity its tap starts.
 */
package com.norralio.youbao.ui.home.fragment

import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.live.fans.activity.NoticeAct
import com.norralio.youbao.ui.live.fans.activity.PlaySlideAct
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The home tab's recommended feed: a live room's card opens the room, a preview's card opens the preview. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RecommendFraTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun liveAndPreviewCardsOpenTheirRooms() {
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        val feed = main.supportFragmentManager.fragments.single { it is HomeFragment }
            .childFragmentManager.fragments.filterIsInstance<RecommendFra>().single()
        // The taps start only once the feed holds a preview item.
        stub.waitFor { feed.adapter.data.any { it.itemType == 3 } }

        // Finds the first item of that type, scrolls so its row is laid out, taps it, and returns
        // the started activity's class. Each call takes its intent off the queue, so the second
        // call sees only its own start.
        fun open(itemType: Int): String {
            val position = feed.adapter.data.indexOfFirst { it.itemType == itemType }
            feed.rv.scrollToPosition(position)
            stub.waitFor { feed.rv.findViewHolderForAdapterPosition(position) != null }
            feed.rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            return shadowOf(main).nextStartedActivity.component!!.className
        }
        // type 2 is a live room (紫砂壶专场), type 3 a preview (翡翠新品预告)
        assertEquals(PlaySlideAct::class.java.name, open(2))
        assertEquals(NoticeAct::class.java.name, open(3))
    }
}
