/*
 * Supplies goods-screen helpers: zero-padded day, hour and minute labels for a time picker, a
 * countdown text, price text, and countdown view styles. getTimeList picks one of three private
 * builders by segment type, and each builder reads calendar fields from the given millis through
 * DateUtil. The builders keep no state. The only stored value is the search history, which SPUtil
 * persists as JSON.
 */
package com.norralio.youbao.biz

import a.tlib.utils.DateUtil
import a.tlib.utils.SPUtil
import a.tlib.utils.getcolor
import a.tlib.utils.gson.GsonUtil
import com.norralio.youbao.R
import com.norralio.youbao.widget.countdownview.DynamicConfig
import java.util.Calendar

object GoodsBiz {
    /**
     * The history is kept as a JSON string. Its default is a serialized empty linked set, so a
     * first read gives an empty, insertion-ordered collection rather than an empty string.
     */
    var searchHistory:String by SPUtil("", GsonUtil.toJson(linkedSetOf<String>()))

    @JvmStatic
    fun getTimeList(time:Long,type:Int,unit:String,period:Int):List<String>{
        return when(type){
            0->//起始
                getPreTime(time,unit,period)
            1->
                getMiddleTime(time,unit,period)
            2->
                getEndTime(time,unit,period)
            else->
                arrayListOf()
        }
    }

    //时间段前一段
    @JvmStatic
    private fun getPreTime(time:Long,unit:String,period:Int):List<String>{
        // In the "d" case, the list runs from today's date through date plus period, so it has
        // period + 1 entries. A negative period gives an empty list.
        var list = arrayListOf<String>()
        when(unit){
            "d" -> {//起始日期为当前日期，超出当月天数的部分从下月1日接续
                var day = DateUtil.millisToCalendar(time).get(Calendar.DATE)
                // The calendar month is zero-based, so one is added before asking DateUtil for the
                // day count.
                val day_max = DateUtil.getDayOfMontn(DateUtil.millisToCalendar(time).get(Calendar.YEAR),DateUtil.millisToCalendar(time).get(Calendar.MONTH)+1)
                val end = day+period
                if(end<=day_max){
                    while (day <= end){
                        if (day<10)
                            list.add("0${day}日")
                        else
                            list.add("${day}日")
                        if(day == end){
                            break
                        }
                        day++
                    }
                }else{
                    while (day<=day_max){
                        if (day<10)
                            list.add("0${day}日")
                        else
                            list.add("${day}日")

                        if(day == day_max){
                            break
                        }
                        day++
                    }
                    //跨月部分从1日开始
                    var days = end-day_max
                    var i = 1
                    while (i <= days){
                        if (i<10)
                            list.add("0${i}日")
                        else
                            list.add("${i}日")

                        if(i == days){
                            break
                        }
                        i++
                    }
                }
            }
            "h" -> {//起始小时为当前小时
                // The name says minute, but this holds HOUR_OF_DAY. The list runs from the current
                // hour to 23, always at least one entry.
                var minute = DateUtil.millisToCalendar(time).get(Calendar.HOUR_OF_DAY)
                if(minute <=23){
                    while (true) {
                        if (minute<10)
                            list.add("0${minute}时")
                        else
                            list.add("${minute}时")
                        if(minute >= 23){
                            break
                        }
                        minute++
                    }
                }
            }
            "m"-> {//分钟起始时间为 当前时间
                // The list runs from the current minute through 59.
                var minute = DateUtil.millisToCalendar(time).get(Calendar.MINUTE)
                if (minute<=59){
                    while (true) {
                        if (minute<10)
                            list.add("0${minute}分")
                        else
                            list.add("${minute}分")
                        if(minute >= 59){
                            break
                        }
                        minute++
                    }
                }
            }
        }
        return list
    }
    //时间段中间段
    @JvmStatic
    private fun getMiddleTime(time:Long,unit:String,period:Int):List<String>{
        var list = arrayListOf<String>()
        when(unit){
            "d" -> {//起始日期为当前日期
                // The list covers the same span as the "d" case of getPreTime, but wraps in a
                // single loop. Example: date 30, period 2, 30-day month. Day values 30, 31 and 32
                // map to 30, 01 and 02. The wrap subtracts day_max only once, so it assumes end
                // stays below twice the month length.
                var day = DateUtil.millisToCalendar(time).get(Calendar.DATE)
                val day_max = DateUtil.getDayOfMontn(DateUtil.millisToCalendar(time).get(Calendar.YEAR),DateUtil.millisToCalendar(time).get(Calendar.MONTH)+1)
                val end = day+period
                while (day <= end){
                    val d = if (day > day_max) day - day_max else day
                    if (d<10)
                        list.add("0${d}日")
                    else
                        list.add("${d}日")
                    if(day == end){
                        break
                    }
                    day++
                }
            }
            "h" -> {//0时到23时
                // A middle segment covers whole periods, so hours run from 00 to 23 and minutes
                // from 00 to 59, whatever the time.
                var minute = 0
                while (true) {
                    if (minute<10)
                        list.add("0${minute}时")
                    else
                        list.add("${minute}时")
                    if(minute >= 23){
                        break
                    }
                    minute++
                }
            }
            "m"-> {//0分到59分
                var minute = 0
                while (true) {
                    if (minute<10)
                        list.add("0${minute}分")
                    else
                        list.add("${minute}分")
                    if(minute >= 59){
                        break
                    }
                    minute++
                }
            }
        }
        return list
    }

    //时间段后一段
    @JvmStatic
    private fun getEndTime(time:Long,unit:String,period:Int):List<String>{
        var list = arrayListOf<String>()
        when(unit){
            "d" -> {//起始日期为当前日期
                // This "d" case is the same as in getMiddleTime: period + 1 labels, wrapping into
                // the next month.
                var day = DateUtil.millisToCalendar(time).get(Calendar.DATE)//获取当前天数
                val day_max = DateUtil.getDayOfMontn(DateUtil.millisToCalendar(time).get(Calendar.YEAR),DateUtil.millisToCalendar(time).get(Calendar.MONTH)+1)
                val end = day+period
                while (day <= end){
                    val d = if (day > day_max) day - day_max else day
                    if (d<10)
                        list.add("0${d}日")
                    else
                        list.add("${d}日")
                    if(day == end){
                        break
                    }
                    day++
                }
            }
            "h" -> {//0时到当前小时
                var minute = 0
                // The last segment runs from 00 up to and including the current hour or minute. At
                // 14:05 it gives 15 hour labels, 00 to 14, or 6 minute labels, 00 to 05. The >= 0
                // check always passes for calendar fields.
                var currentMinute = DateUtil.millisToCalendar(time).get(Calendar.HOUR_OF_DAY)
                if (currentMinute>=0) {
                    while (true) {
                        if (minute < 10)
                            list.add("0${minute}时")
                        else
                            list.add("${minute}时")
                        if (minute == currentMinute) {
                            break
                        }
                        minute++
                    }
                }
            }
            "m"-> {//0分到当前分钟
                var minute = 0
                var currentMinute = DateUtil.millisToCalendar(time).get(Calendar.MINUTE)
                if (currentMinute>=0) {
                    while (true) {
                        if (minute < 10)
                            list.add("0${minute}分")
                        else
                            list.add("${minute}分")
                        if (minute == currentMinute) {
                            break
                        }
                        minute++
                    }
                }
            }
        }
        return list
    }


    /**
     * The input is in seconds. Days are folded into the hour count, so hours can exceed 23 and
     * take more than two digits. Example: 90061 gives sec 1, m 61 / 60 = 1, and h 3661 / 3600 + 1
     * * 24 = 25. The result is "25小时01分钟01秒".
     */
    @JvmStatic
    fun parseCountDownTime(dstTime: Long): String {
        val sec = dstTime % 60
        val m = dstTime % (60 * 60) / 60
        val h = (dstTime % (60 * 60 * 24)) / (60 * 60) + dstTime / (60 * 60 * 24) * 24
        var countDwonTime = ""
        countDwonTime = if(h >= 10)countDwonTime+ h + "小时" else countDwonTime + "0" + h + "小时"
        countDwonTime = if(m >= 10)countDwonTime + m + "分钟" else countDwonTime + "0" + m + "分钟"
        countDwonTime = if(sec >= 10) countDwonTime + sec + "秒" else countDwonTime  + "0" + sec + "秒"
        return countDwonTime
    }

    @JvmStatic
    fun formatPrice(s: CharSequence?): CharSequence {
        if(s.isNullOrEmpty()){
            return "¥0.0"
        }
        var ss = s.toString().replace("￥","¥")
        if (!ss.contains("¥")){
            return "¥$ss"
        }
        return ss
    }

    /**
     * Background and suffix share the color c_333, and days are shown as hours. This matches how
     * parseCountDownTime folds days into hours.
     */
    fun getPassConfig(): DynamicConfig {
        var backgroundInfo = DynamicConfig.BackgroundInfo()
        backgroundInfo.color = getcolor(R.color.c_333)
        val config = DynamicConfig.Builder()
            .setSuffixTextColor(getcolor(R.color.c_333))
            .setBackgroundInfo(backgroundInfo)
            .setConvertDaysToHours(true)
            .build()
        return config
    }

    /**
     * This is the same style as getPassConfig, but uses the color c_bb1e0a for the background and
     * the suffix.
     */
    fun getAuctionConfig(): DynamicConfig {
        var backgroundInfo = DynamicConfig.BackgroundInfo()
        backgroundInfo.color = getcolor(R.color.c_bb1e0a)
        val config = DynamicConfig.Builder()
            .setSuffixTextColor(getcolor(R.color.c_bb1e0a))
            .setBackgroundInfo(backgroundInfo)
            .setConvertDaysToHours(true)
            .build()
        return config
    }

    /**
     * The background uses color_ff5826 and the time digits are set to white. Days are again
     * converted to hours.
     */
    fun getAuctioningConfig(): DynamicConfig {
        var backgroundInfo = DynamicConfig.BackgroundInfo()
        backgroundInfo.color = getcolor(R.color.color_ff5826)
        val config = DynamicConfig.Builder()
            .setSuffixTextColor(getcolor(R.color.color_fffeb4))
            .setBackgroundInfo(backgroundInfo)
            .setTimeTextColor(getcolor(R.color.white))
            .setSuffixTextColor(getcolor(R.color.color_ff5826))
            .setConvertDaysToHours(true)
            .build()
        return config
    }
}
