/*
 * Keeps a server-time anchor, made of the last server second and the elapsedRealtime at which it
 * arrived, and derives the current server second from it. The rest are stateless helpers for
 * formatting, parsing and splitting times in the default locale.
 */
package a.tlib.utils

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间工具。服务器时钟：每次收到接口返回(ResWrapper.timestamp，秒)就记下服务器时间和当时的开机时长，
 * 当前服务器时间 = 最近一次的服务器时间 + 之后走过的时长，不受手机改时间影响。
 * 还没收到过服务器时间时以手机时间起算。
 */
object DateUtil {
    const val DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

    /** 最近一次收到的服务器时间(秒) */
    @get:JvmName("lastServerTimeProp")
    var lastServerTime: Long = System.currentTimeMillis() / 1000
        private set

    /** 收到 lastServerTime 时的开机时长(毫秒) */
    private var syncedElapsed: Long = SystemClock.elapsedRealtime()

    /** 用服务器时间(秒)校准时钟，<= 0 的忽略 */
    fun syncServerTime(serverSecond: Long) {
        // Rejecting zero and negative values keeps a missing timestamp from moving the clock back
        // to the epoch.
        if (serverSecond <= 0) return
        lastServerTime = serverSecond
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, which is
        // why it anchors the offset.
        syncedElapsed = SystemClock.elapsedRealtime()
    }

    fun getLastServerTime(): Long = lastServerTime

    /** 当前服务器时间(秒) */
    @get:JvmName("currentServerSecondProp")
    val currentServerSecond: Long
        get() = (lastServerTime * 1000 + SystemClock.elapsedRealtime() - syncedElapsed) / 1000

    /**
     * Example for currentServerSecond: an anchor of 1000 s taken at elapsed 5000 ms and read at
     * elapsed 7500 ms gives (1000000 + 2500) / 1000 = 1002.
     */
    fun getCurrentServerSecond(): Long = currentServerSecond

    /** 手机当前时间(毫秒) */
    fun getCurrentMillisecond(): Long = System.currentTimeMillis()

    fun getCurrentSecond(): Long = System.currentTimeMillis() / 1000

    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /** 1-12 */
    fun getCurrentMonth(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    fun getCurrentHour(): Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    fun getCurrentMinute(): Int = Calendar.getInstance().get(Calendar.MINUTE)

    fun dateSimpleFormat(millis: Long, pattern: String = DEFAULT_DATE_TIME_FORMAT): String =
        dateSimpleFormat(Date(millis), pattern)

    fun dateSimpleFormat(date: Date, pattern: String = DEFAULT_DATE_TIME_FORMAT): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** 时间字符串转毫秒，解析不了为 0 */
    fun dateStr2Long(str: String, pattern: String = DEFAULT_DATE_TIME_FORMAT): Long =
        try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(str)?.time ?: 0
        } catch (e: Exception) {
            0
        }

    fun millisToCalendar(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    /**
     * 秒数拆成天、时、分、秒(天不折进小时)，两套 key：
     * "day"/"hour"/"minute"/"second" 与 "0"/"1"/"2"/"3"。负数按 0。
     */
    fun secondToTimeMap(seconds: Long): HashMap<String, Long> {
        // Example: 90061 gives day 1, hour 1, minute 1, second 1; the remainders keep each part
        // below its next unit.
        val s = seconds.coerceAtLeast(0)
        val day = s / 86400
        val hour = s % 86400 / 3600
        val minute = s % 3600 / 60
        val second = s % 60
        return hashMapOf(
            "day" to day, "hour" to hour, "minute" to minute, "second" to second,
            "0" to day, "1" to hour, "2" to minute, "3" to second
        )
    }

    /** 时长：时 + pattern1 + 分 + pattern2 + 秒，时分秒补足两位，如 (3725, ":", ":") -> "01:02:05" */
    fun secondToTime2(seconds: Long, pattern1: String, pattern2: String): String {
        val s = seconds.coerceAtLeast(0)
        // Hours are not wrapped into days, so 90061 gives 25 hours, 1 minute and 1 second.
        return "${(s / 3600).fill0(2)}$pattern1${(s % 3600 / 60).fill0(2)}$pattern2${(s % 60).fill0(2)}"
    }

    /** 补足两位，如 5 -> "05" */
    fun parseDate2Bit(value: Int): String = value.fill0(2)

    /** 某年某月(1-12)的天数 */
    fun getDayOfMontn(year: Int, month: Int): Int =
        Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
}
