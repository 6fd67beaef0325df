/*
 * Checks CountdownView.formatTime and a running countdown on the paused main looper.
 */
package com.norralio.youbao.widget

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.norralio.youbao.widget.countdownview.CountdownView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountdownViewTest {

    @Test
    fun formatsDaysIntoHoursAndRoundsUpSeconds() {
        // 26 h 1 min 5 s stays as 26 hours and is not split into days. The next line shows that
        // 500 ms rounds up to a full second.
        assertEquals("26:01:05", CountdownView.formatTime((26 * 3600 + 65) * 1000L))
        assertEquals("00:00:01", CountdownView.formatTime(500))
        assertEquals("00:00:00", CountdownView.formatTime(-3000))
    }

    @Test
    fun endsOnceTheTimeIsUp() {
        val cv = CountdownView(RuntimeEnvironment.getApplication())
        var ended = 0
        cv.setOnCountdownEndListener { ended++ }
        cv.start(3000)
        assertEquals("00:00:03", cv.text.toString())
        // Advances virtual time by 4 s, past the 3 s countdown, to show the end listener fires
        // once and not on every later tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, ended)
        assertTrue(cv.text.toString() == "00:00:00")
    }
}
