/*
 * Turns a millisecond timestamp into a relative-age label by subtracting it from the current time
 * and choosing a bucket by the size of that gap. format picks the bucket, and the private to*
 * helpers convert the gap by chained integer division, so every count is truncated toward zero.
 * Each counted bucket raises a zero count to 1.
 */
package com.norralio.youbao.utils

import a.tlib.logger.YLog
import a.tlib.utils.DateUtil

object TimeAgeUtil {

    /**
     * All durations are in milliseconds, the same unit as the delta that format computes.
     */
    val ONE_MINUTE = 60L * 1000L
    val ONE_HOUR = ONE_MINUTE * 60
    val ONE_DAY = ONE_HOUR * 24
    val ONE_WEEK = ONE_DAY * 7
    val JUST_TIME = "刚刚"
    val ONE_SECOND_AGO = "秒前"
    val ONE_MINUTE_AGO = "分钟前"
    val ONE_HOUR_AGO = "小时前"
    val ONE_DAY_AGO = "天前"
    val ONE_MONTH_AGO = "月前"
    val ONE_YEAR_AGO = "年前"

    @JvmStatic
    fun format(createTime: Long): String {
        val one = DateUtil.getCurrentMillisecond()
        // A createTime in the future makes delta negative, which falls into the first branch.
        val delta = one - createTime
        YLog.d(DateUtil.dateSimpleFormat(createTime))
        YLog.d(DateUtil.dateSimpleFormat(one))
        return when {
            delta < 1L*ONE_MINUTE -> // 最近一分钟
                JUST_TIME
            delta < 45L*ONE_MINUTE -> { // 最近45分钟内
                val times = toMinutes(delta)
                return (if (times > 0) times else 1).toString() + ONE_MINUTE_AGO
            }
            delta < 24L*ONE_HOUR -> { // 最近一天内
                // Between 45 and 60 minutes toHours yields 0, so the clamp reports 1. At 90
                // minutes it yields 1.
                val times = toHours(delta)
                return (if (times > 0) times else 1).toString() + ONE_HOUR_AGO
            }
            delta < 48L*ONE_HOUR -> { // 最近二天内
                return "昨天"
            }
            delta < 30L*ONE_DAY -> { // 最近30天内
                val times = toDays(delta)
                return (if (times > 0) times else 1).toString() + ONE_DAY_AGO
            }
            delta < 48L*ONE_WEEK -> { // 最近48周
                // Months are 30-day blocks here: 40 days gives 1 and 335 days gives 11.
                val times = toMonths(delta)
                return (if (times > 0) times else 1).toString() + ONE_MONTH_AGO
            }
            else -> {
                // From 336 days (48 weeks) up to 364 days toYears yields 0, so the clamp reports
                // 1.
                val times = toYears(delta)
                return (if (times > 0) times else 1).toString() + ONE_YEAR_AGO
            }
        }
    }

    private fun toSeconds(date: Long): Long {
        return date / 1000L
    }

    private fun toMinutes(date: Long): Long {
        return toSeconds(date) / 60L
    }

    private fun toHours(date: Long): Long {
        return toMinutes(date) / 60L
    }

    private fun toDays(date: Long): Long {
        return toHours(date) / 24L
    }

    private fun toMonths(date: Long): Long {
        return toDays(date) / 30L
    }

    private fun toYears(date: Long): Long {
        return toDays(date) / 365L
    }
}
