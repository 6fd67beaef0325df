/*
 * Offers a popup for picking an auction start hour across the next few days from a fixed set of
 * hours. initDate turns the start time into a list of day entries, each holding hourly
 * DateSelectBean slots. The init block hands that list and lastTime to DayAuctionTimeAdapter in a
 * vertical list. The chosen slot comes back through the "AUCTION_TIME" LiveEventBus event and is
 * rebuilt as a date-time string. dateToSecondMillis converts that string to epoch milliseconds,
 * which go to sureListener before the popup closes.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.DateUtil
import a.tlib.widget.TRecyclerView
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuctionTimeDayTo
import com.norralio.youbao.bean.DateSelectBean
import com.norralio.youbao.ui.auction.adapter.DayAuctionTimeAdapter
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import razerdp.basepopup.BasePopupWindow

class NewAuctionTimeSettingDialog(context: Context, time: Long, lastTime: Long) : BasePopupWindow(
    context
) {
    /**
     * Calendar fields of the given time, set by initDate. Month here runs from 1 to 12, and hour
     * is the cut-off for today's slots.
     */
    lateinit var date: DateSelectBean
    var view: View? = null
    var sureListener: ((Long) -> Unit)? = null
    /**
     * Day entries shown in the list. initDate always yields three: today, tomorrow and the day
     * after, or tomorrow through the fourth day when today has no hours left.
     */
    var daytime = mutableListOf<AuctionTimeDayTo>()
    var hourTime1 = mutableListOf<DateSelectBean>()
    var hourTime2 = mutableListOf<DateSelectBean>()
    var hourTime3 = mutableListOf<DateSelectBean>()
    var hourTime4 = mutableListOf<DateSelectBean>()
    /**
     * Candidate start hours for each day. Days after today get all twelve, while today gets only
     * those later than the current hour.
     */
    var hourSimple = mutableListOf(0, 6, 10, 12, 15, 16, 17, 19, 20, 21, 22, 23)//小时
    var adapter: DayAuctionTimeAdapter = DayAuctionTimeAdapter()
    var rv_day: TRecyclerView? = null

    init {
        // initDate must run before setList, because the adapter receives the daytime list filled
        // here.
        initDate(time)
        rv_day = view?.findViewById(R.id.rv_day)
        rv_day?.adapter = adapter
        rv_day?.layoutManager = LinearLayoutManager(context)
        adapter.setList(daytime)
        adapter.setLastTime(lastTime)
        // The context must be an AppCompatActivity, or this cast throws. The observer is bound to
        // that activity's lifecycle.
        LiveEventBus.get("AUCTION_TIME", DateSelectBean::class.java)
            .observe(context as AppCompatActivity) {
                // Minutes and seconds are fixed at zero, so the returned time is always on a whole
                // hour.
                val strTime = "${it.year}-${DateUtil.parseDate2Bit(it.month)}-${
                    DateUtil.parseDate2Bit(it.day)
                } ${DateUtil.parseDate2Bit(it.hour)}:00:00}"
                sureListener?.invoke(dateToSecondMillis(strTime))
                dismiss()
            }
    }

    //确定
    fun setSure(listener: ((Long) -> Unit)) {
        // The listener is read when an event arrives, so it can be set any time before a slot is
        // picked.
        this.sureListener = listener
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_auction_time_setting_new)
        return view!!
    }

    /**
     * 一天后，两天后，三天后的时间选择
     *
     */
    @SuppressLint("SimpleDateFormat")
    private fun initDate(time: Long) {
        //1 初始化保存当前数据
        val calendar = DateUtil.millisToCalendar(time)
        // Calendar.MONTH counts from 0, hence the +1.
        date = DateSelectBean(
            year = calendar.get(Calendar.YEAR),
            month = calendar.get(Calendar.MONTH) + 1,
            day = calendar.get(Calendar.DATE),
            hour = calendar.get(Calendar.HOUR_OF_DAY),
            minte = calendar.get(Calendar.MINUTE),
            second = calendar.get(Calendar.SECOND)
        )
        //2 计算第一天的数值
        hourTime1.clear()
        // For example, at 14:30 hour is 14, so today gets 15, 16, 17, 19, 20, 21, 22 and 23. Hour
        // 0 is never later than the current hour, so it never appears today. At 23:10 no hour
        // qualifies, and today is left out.
        hourSimple.forEach {
            if (it > date.hour) {
                hourTime1.add(DateSelectBean(date.year, date.month, date.day, it, 0, 0))
            }
        }
        if (hourTime1.size > 0)
            daytime.add(
                AuctionTimeDayTo(
                    date.month.toString() + "月" + date.day + "日" + DateTimeUtil.descriptiveData(
                        time
                    ), hourTime1
                )
            )

        //3 计算第二天的数值
        hourTime2.clear()
        val calendar2 = DateUtil.millisToCalendar(time)
        // Adding to DAY_OF_YEAR carries over month and year ends, so the last day of a month moves
        // to the first of the next.
        calendar2.add(Calendar.DAY_OF_YEAR, 1)
        hourSimple.forEach {
            hourTime2.add(
                DateSelectBean(
                    calendar2.get(Calendar.YEAR),
                    calendar2.get(Calendar.MONTH) + 1,
                    calendar2.get(Calendar.DATE), it, 0, 0
                )
            )
        }
        // The label is the month, "月", the day, "日" and the result of DateTimeUtil.descriptiveData
        // for the time one day (86400000 ms) later.
        daytime.add(
            AuctionTimeDayTo(
                (calendar2.get(Calendar.MONTH) + 1).toString() + "月" + calendar2.get(Calendar.DATE) + "日" + DateTimeUtil.descriptiveData(
                    time + 86400000
                ), hourTime2
            )
        )
        //4 计算第三天的数值
        hourTime3.clear()
        val calendar3 = DateUtil.millisToCalendar(time)
        calendar3.add(Calendar.DAY_OF_YEAR, 2)
        hourSimple.forEach {
            hourTime3.add(
                DateSelectBean(
                    calendar3.get(Calendar.YEAR),
                    calendar3.get(Calendar.MONTH) + 1,
                    calendar3.get(Calendar.DATE), it, 0, 0
                )
            )
        }
        // This is the same label built for two days ahead (172800000 ms).
        daytime.add(
            AuctionTimeDayTo(
                (calendar3.get(Calendar.MONTH) + 1).toString() + "月" + calendar3.get(Calendar.DATE) + "日" + DateTimeUtil.descriptiveData(
                    time + 172800000
                ), hourTime3
            )
        )
        // A fourth day, three days (259200000 ms) ahead, is added only when today had no slots,
        // which keeps the list at three days.
        if (hourTime1.size == 0) {
            //5 取消第一天才计算第四天
            hourTime4.clear()
            val calendar4 = DateUtil.millisToCalendar(time)
            calendar4.add(Calendar.DAY_OF_YEAR, 3)
            hourSimple.forEach {
                hourTime4.add(
                    DateSelectBean(
                        calendar4.get(Calendar.YEAR),
                        calendar4.get(Calendar.MONTH) + 1,
                        calendar4.get(Calendar.DATE), it, 0, 0
                    )
                )
            }
            daytime.add(
                AuctionTimeDayTo(
                    (calendar4.get(Calendar.MONTH) + 1).toString() + "月" + calendar4.get(Calendar.DATE) + "日" + DateTimeUtil.descriptiveData(
                        time + 259200000
                    ), hourTime4
                )
            )
        }
    }

    //入场动画
    override fun onCreateShowAnimation(): Animation? {
        // The content rises from one own height below into place over 200 ms.
        val hiddenAction: Animation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
        hiddenAction.duration = 200L
        return hiddenAction
    }

    //出场动画
    override fun onCreateDismissAnimation(): Animation? {
        // The content slides back down by its own height over 200 ms.
        val hiddenAction: Animation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
            )
        hiddenAction.duration = 200L
        return hiddenAction
    }

    companion object {
        @JvmStatic
        fun instance(context: Context, startTime: Long, lastTime: Long): NewAuctionTimeSettingDialog {
            return NewAuctionTimeSettingDialog(context, startTime, lastTime)
        }
    }

    /**
     * 时间转成时间戳
     */
    @SuppressLint("SimpleDateFormat")
    fun dateToSecondMillis(date: String): Long {
        // Parsing starts at index 0 and follows DateUtil.DEFAULT_DATE_TIME_FORMAT. Characters
        // after the matched part are ignored. If nothing matches, parse returns null and reading
        // time throws.
        val formatter = SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME_FORMAT)
        val pos = ParsePosition(0)
        return formatter.parse(date, pos).time
    }

}
