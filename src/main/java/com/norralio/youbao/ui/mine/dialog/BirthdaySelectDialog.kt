/*
 * Shows a bottom popup with three wheels for picking a year, month and day between 1900 and the
 * current year, and hands the chosen date to a callback on confirm. The wheels and the shared date
 * field stay in step through the selection listeners. Turning the year or month wheel writes into
 * date and rebuilds the day wheel, which resets the day to 1. The lists are filled at the end of
 * init, year first, then month, then day, because the day list is sized from the stored year and
 * month.
 */
package com.norralio.youbao.ui.mine.dialog

import a.tlib.utils.DateUtil
import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.norralio.youbao.R
import com.norralio.youbao.bean.DateSelectBean
import razerdp.basepopup.BasePopupWindow

class BirthdaySelectDialog(context: Context) : BasePopupWindow(context) {


    companion object {
        @JvmStatic
        fun instance(context: Context) =
            BirthdaySelectDialog(context)
    }

    var sureListener: ((dateSelectBean: DateSelectBean) -> Unit)? = null
    var view: View? = null

    var yearList: MutableList<String> = mutableListOf()
    var monthList: MutableList<String> = mutableListOf()
    var dayList: MutableList<String> = mutableListOf()


    /**
     * Starts at the current year and month, the same positions the year and month wheels
     * preselect, so the first setDayList call sizes the day wheel for them.
     */
    var date: DateSelectBean = DateSelectBean(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), 1, 1, 0, 0)

    var yearView: WheelView? = null
    var monthView: WheelView? = null
    var dayView: WheelView? = null

    init {
        yearView = view?.findViewById(R.id.wv_year)
        yearView?.isCyclic = false
        yearView?.itemsVisibleCount = 3
        yearView?.setLineSpacingMultiplier(2.5f)

        monthView = view?.findViewById(R.id.wv_month)
        monthView?.isCyclic = false
        monthView?.itemsVisibleCount = 3
        monthView?.setLineSpacingMultiplier(2.5f)

        dayView = view?.findViewById(R.id.wv_day)
        dayView?.isCyclic = false
        dayView?.itemsVisibleCount = 3
        dayView?.setLineSpacingMultiplier(2.5f)

        view?.findViewById<TextView>(R.id.tv_cancel)?.setSingClick {
            this@BirthdaySelectDialog.dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_sure)?.setSingClick {
            // Passes the dialog's own date instance, not a copy, so the callback sees whatever the
            // wheels last wrote into it.
            sureListener?.invoke(date)
            this@BirthdaySelectDialog.dismiss()
        }

        yearView?.setOnItemSelectedListener {
            // Wheel index maps to year by a fixed offset: index 0 is 1900 and index 100 is 2000.
            date.year = 1900 + it
            setDayList()
        }
        monthView?.setOnItemSelectedListener {
            // Month wheel indices run 0 to 11, so index 2 becomes month 3.
            date.month = it + 1
            setDayList()
        }
        dayView?.setOnItemSelectedListener {
            date.day = it + 1
        }

        setYearList()
        setMonthList()
        setDayList()
    }

    /**
     * An alternative to assigning sureListener directly; only the last listener set is kept.
     */
    fun setSure(listener: ((dateSelect: DateSelectBean) -> Unit)) {
        this.sureListener = listener
    }

    override fun onCreateContentView(): View {
        view =  createPopupById(R.layout.dialog_birthday_select)
        return  view!!
    }


    private fun setYearList() {
        yearList.clear()
        // Adds one entry per year from 1900 through the current year inclusive, each with the 年
        // suffix, so an entry's index equals its year minus 1900.
        IntRange(1900, DateUtil.getCurrentYear()).forEach {
            yearList.add("${it}年")
        }
        yearView?.adapter = ArrayWheelAdapter(yearList)
        // Selects the last entry, the current year, using the same year-minus-1900 mapping that
        // the year listener inverts.
        yearView?.currentItem = DateUtil.getCurrentYear() - 1900
    }

    private fun setMonthList() {
        monthList.clear()
        IntRange(1, 12).forEach{
            // Pads single digits, so 3 becomes 03月 while 11 stays 11月.
            if (it < 10) monthList.add("0${it}月") else monthList.add("${it}月")
        }
        monthView?.adapter = ArrayWheelAdapter(monthList)
        monthView?.currentItem = DateUtil.getCurrentMonth() - 1
    }

    private fun setDayList() {
        dayList.clear()
        // The entry count comes from DateUtil.getDayOfMontn for the stored year and month, so
        // changing either one rebuilds the list to that length.
        IntRange(1, DateUtil.getDayOfMontn(date.year, date.month)).forEach{
            if (it < 10) dayList.add("0${it}日") else dayList.add("${it}日")
        }
        dayView?.adapter = ArrayWheelAdapter(dayList)
        dayView?.currentItem =0
        // keep the stored day in step with the wheel, which is reset to the first day
        date.day = 1
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides the content up from one full height of itself below its resting place over 200
        // ms; the dismiss animation plays the reverse.
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        ).apply { duration = 200 }
    }

    override fun onCreateDismissAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
        ).apply { duration = 200 }
    }
}
