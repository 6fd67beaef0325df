/*
 * Shows a bottom popup with day, hour and minute wheels for picking a time after a start time, and
 * reports the pick as epoch milliseconds. GoodsBiz.getTimeList fills each wheel from the start
 * time, a type code and the period. Picking a day rebuilds the hour and minute lists, and picking
 * an hour rebuilds the minute list. Each pick writes into the shared DateSelectBean, which the
 * finish button formats, parses and passes to the listener set through setSure.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.DateUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.toint
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.norralio.youbao.R
import com.norralio.youbao.bean.DateSelectBean
import com.norralio.youbao.biz.GoodsBiz
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern
import razerdp.basepopup.BasePopupWindow

class AuctionTimeSettingDialog(context: Context, time: Long,period:Int) : BasePopupWindow(context) {

    var view: View? = null

    var hourView: WheelView? = null
    var dayView: WheelView? = null
    var minteView: WheelView? = null
    var sureListener: ((time: Long) -> Unit)? = null
    /**
     * Index of the chosen day item. The hour listener reads it to tell whether the first or the
     * last day is active.
     */
    var daySelectItem: Int = 0

    /**
     * Shared selection state. All three wheel listeners write it and the finish button reads it.
     * initDate fills it from the start time.
     */
    lateinit var date: DateSelectBean

    init {



        initDate(time)


        // view is assigned in onCreateContentView. Each lookup uses safe calls, so a wheel stays
        // null and is skipped if view is not set yet.
        dayView = view?.findViewById(R.id.wv_day)
        dayView?.run {
            setCyclic(false)
            setItemsVisibleCount(3)
            setLineSpacingMultiplier(2.8f)
        }
        hourView = view?.findViewById(R.id.wv_hour)
        hourView?.run {
            setCyclic(false)
            setItemsVisibleCount(3)
            setLineSpacingMultiplier(2.8f)
        }
        minteView = view?.findViewById(R.id.wv_minte)
        minteView?.run {
            setCyclic(false)
            setItemsVisibleCount(3)
            setLineSpacingMultiplier(2.8f)
        }


        view?.findViewById<TextView>(R.id.text_clean)?.setSingClick {
            dismiss()
        }
        view?.findViewById<TextView>(R.id.text_finish)?.setSingClick {
            // Builds year-month-day hour:minute:00 from the bean, passing month, day, hour and
            // minute through DateUtil.parseDate2Bit.
            var date = "${this.date.year}-${DateUtil.parseDate2Bit(this.date.month)}-${DateUtil.parseDate2Bit(
                this.date.day)} ${DateUtil.parseDate2Bit(this.date.hour)}:${DateUtil.parseDate2Bit(
                this.date.minte)}:00}"
            sureListener?.invoke(dateToSecondMillis(date))
            dismiss()
        }
        dayView?.setOnItemSelectedListener { index ->
            daySelectItem = index
            // Item labels carry the day number among other characters, and getNumber keeps only
            // its digits.
            var number = getNumber(dayView?.adapter?.getItem(index) as String)
            val start = DateUtil.millisToCalendar(time)
            date.year = start.get(Calendar.YEAR)
            date.month = start.get(Calendar.MONTH) + 1
            // A day number before the start day belongs to the following month
            if (number < start.get(Calendar.DAY_OF_MONTH)){
                // Rolls into the next month. From month 12 the year gains (12+1)/13 = 1 and the
                // month becomes 1; from month 5 it gains 6/13 = 0 and the month becomes 6.
                date.year += (date.month + 1) / 13
                date.month = if (date.month + 1>12) 1 else date.month + 1
            }
            date.day = number
            // Type 0: first day, 2: last day, 1: any day in between
            if (index == 0){
                setHourList(time,0,period)
                setMinteList(time,0,period)
            }else if (index + 1 == dayView?.adapter?.itemsCount){
                setHourList(time,2,period)
                setMinteList(time,1,period)
            }else{
                setHourList(time,1,period)
                setMinteList(time,1,period)
            }
            // The rebuilt lists sit at item 0, so the bean takes their first hour and minute to
            // match what the wheels show.
            date.hour = getNumber(hourView?.adapter?.getItem(0) as String)
            date.minte = getNumber(minteView?.adapter?.getItem(0) as String)
        }
        hourView?.setOnItemSelectedListener { index ->
            date.hour = getNumber(hourView?.adapter?.getItem(index) as String)

            // Minute type 0 is used only for the first hour of the first day. The last hour uses
            // type 2 on the last day and type 1 on other days.
            if (index == 0 && daySelectItem == 0) {
                setMinteList(time, 0, period)
            } else if (index + 1 == hourView?.adapter?.itemsCount) {
                setMinteList(time, if (daySelectItem + 1 == dayView?.adapter?.itemsCount) 2 else 1, period)
            } else {
                setMinteList(time, 1, period)
            }
            date.minte = getNumber(minteView?.adapter?.getItem(0) as String)
        }
        minteView?.setOnItemSelectedListener { index ->
            date.minte = getNumber(minteView?.adapter?.getItem(index) as String)
        }

        // The starting lists all use type 0, matching the first day and first hour that each wheel
        // shows at item 0.
        setMinteList(time,0,period)
        setHourList(time,0,period)
        setDayList(time,0,period)
    }

    private fun initDate(time: Long) {
        DateUtil.millisToCalendar(time).apply {
             date = DateSelectBean(get(Calendar.YEAR),get(Calendar.MONTH) + 1,get(Calendar.DAY_OF_MONTH),get(Calendar.HOUR_OF_DAY),get(Calendar.MINUTE),get(Calendar.SECOND))
        }
    }

    private fun setMinteList(time: Long,start:Int,maxTime:Int) {
        // Replacing the adapter and resetting currentItem to 0 drops any earlier selection on this
        // wheel. The hour and day setters below do the same.
        minteView?.adapter = ArrayWheelAdapter<String>(GoodsBiz.getTimeList(time,start,"m",maxTime))
        minteView?.currentItem = 0
    }

    private fun setHourList(time: Long,start:Int,maxTime:Int) {
        hourView?.adapter = ArrayWheelAdapter<String>(GoodsBiz.getTimeList(time,start,"h",maxTime))
        hourView?.currentItem = 0
    }

    private fun setDayList(time: Long,start:Int,maxTime:Int) {
        dayView?.adapter = ArrayWheelAdapter<String>(GoodsBiz.getTimeList(time,start,"d",maxTime))
        dayView?.currentItem = 0
    }

    /**
     * Sets the callback that receives the chosen time in epoch milliseconds when finish is tapped.
     */
    fun setSure(listener:(time:Long) -> Unit){
        sureListener = listener
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_auction_time_setting)

        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides the content up from one full own height below its place over 200 ms. The dismiss
        // animation reverses this.
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 200
        }
    }

    override fun onCreateDismissAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = 200
        }
    }


    fun dateToSecondMillis(date:String):Long{
        // Parses from position 0 with DateUtil.DEFAULT_DATE_TIME_FORMAT in the default time zone
        // and returns milliseconds since the epoch.
        return SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME_FORMAT).parse(date,ParsePosition(0)).time
    }

    fun getNumber(text:String):Int{
        // Deletes every non-digit, so a label such as "a1b2" yields "12" before toint converts it.
        var p = Pattern.compile("[^0-9]")
        var m = p.matcher(text)
        val s = m.replaceAll("").trim()
        return s.toint()
    }


    companion object {
        @JvmStatic
        fun instance(context: Context,startTime:Long,period:Int): AuctionTimeSettingDialog {
            return AuctionTimeSettingDialog(context,startTime,period)
        }
    }
}
