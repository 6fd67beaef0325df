/*
 * Checks DateUtil's server clock against Robolectric's fake system clock, and its split of seconds
 * into days, hours, minutes and seconds.
 */
package a.tlib.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateUtilTest {

    @Test
    fun serverClockRunsOnFromTheLastServerTimeNotTheDeviceClock() {
        DateUtil.syncServerTime(1_000_000)
        ShadowSystemClock.advanceBy(Duration.ofMillis(90_500))
        // 90.5 s after a sync at 1_000_000 the clock reads 1_000_090, so the half second is
        // dropped.
        assertEquals(1_000_090, DateUtil.currentServerSecond)
        assertEquals(1_000_000, DateUtil.getLastServerTime())

        // a missing timestamp keeps the clock
        DateUtil.syncServerTime(0)
        assertEquals(1_000_090, DateUtil.getCurrentServerSecond())

        DateUtil.syncServerTime(2_000_000)
        // A new sync replaces the base outright, here jumping about 1_000_000 s ahead.
        assertEquals(2_000_000, DateUtil.getCurrentServerSecond())
    }

    @Test
    fun secondToTimeMapKeepsDaysApartUnderBothKeySets() {
        // 93784 s is 1 day, 2 h, 3 min and 4 s; unlike CountdownView.formatTime, the day isn't
        // folded into the hours.
        val map = DateUtil.secondToTimeMap(86400 + 2 * 3600 + 3 * 60 + 4)
        assertEquals(listOf(1L, 2L, 3L, 4L), listOf(map["day"], map["hour"], map["minute"], map["second"]))
        assertEquals(listOf(1L, 2L, 3L, 4L), listOf(map["0"], map["1"], map["2"], map["3"]))
    }
}
