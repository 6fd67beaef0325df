/*
 * Shows a full-width bottom dialog with three wheels (day, hour, minute) for choosing a notice
 * time. The wheels start at the indexes stored in a shared CreateLiveVM. Confirm writes the chosen
 * label text and indexes back to that VM, and finish closes the dialog without saving. The label
 * lists are built once, when the dialog is constructed, so the day labels stay fixed to that
 * moment.
 */
package com.norralio.youbao.widget

import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.view.Gravity
import android.view.View
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.norralio.youbao.R
import com.norralio.youbao.ui.live.anchor.viewModel.CreateLiveVM
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class TimeSelectorDia : BaseLDialog<TimeSelectorDia>() {
    override var layoutId: Int = 0
    /**
     * Obtained in initView through vita with a multiple owner, so that other screens sharing
     * CreateLiveVM see the text and indexes written on confirm.
     */
    lateinit var vm: CreateLiveVM

    init {
        setWidthScale(1f)
        setBackgroundDrawableRes(R.drawable.dialog_bg_bottom_white)
        setGravity(Gravity.BOTTOM)
        // Assigned here rather than in the property's initializer; it must be set before the base
        // dialog inflates its layout.
        layoutId = R.layout.pop_live_show_wechat
    }

    override fun initView(view: View) {
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<CreateLiveVM>()
        getView()!!.findViewById<WheelView>(R.id.wheelview_day).setAdapter(ArrayWheelAdapter<String>(arrlistDay))
        getView()!!.findViewById<WheelView>(R.id.wheelview_hour).setAdapter(ArrayWheelAdapter<String>(arrlistHour))
        getView()!!.findViewById<WheelView>(R.id.wheelview_minute).setAdapter(ArrayWheelAdapter<String>(arrlistMinute))
        getView()!!.findViewById<WheelView>(R.id.wheelview_day).setCyclic(false)
        // The stored indexes must lie in 0..2, 0..23 and 0..59, which are the sizes of the three
        // lists.
        getView()!!.findViewById<WheelView>(R.id.wheelview_day).setCurrentItem(vm.currentDay)
        getView()!!.findViewById<WheelView>(R.id.wheelview_hour).setCurrentItem(vm.currentHour)
        getView()!!.findViewById<WheelView>(R.id.wheelview_minute).setCurrentItem(vm.currentMinute)
        // Finish dismisses without touching the VM, so the previous selection survives.
        getView()!!.findViewById<View>(R.id.tv_finish).setSingClick {
            this@TimeSelectorDia.dismiss()
        }
        getView()!!.findViewById<View>(R.id.tv_confirm).setSingClick {
            // Built as the day label, a space, then the hour and minute labels with nothing
            // between them, for example "<day> 14时30分".
            vm.noticeTimeStr.value =
                arrlistDay[getView()!!.findViewById<WheelView>(R.id.wheelview_day).currentItem] + " " +
                        arrlistHour[getView()!!.findViewById<WheelView>(R.id.wheelview_hour).currentItem] +
                        arrlistMinute[getView()!!.findViewById<WheelView>(R.id.wheelview_minute).currentItem]

            // Saving the raw indexes lets the next dialog reopen on the same wheel positions.
            vm.currentDay = getView()!!.findViewById<WheelView>(R.id.wheelview_day).currentItem
            vm.currentHour = getView()!!.findViewById<WheelView>(R.id.wheelview_hour).currentItem
            vm.currentMinute = getView()!!.findViewById<WheelView>(R.id.wheelview_minute).currentItem
            dismiss()
        }
    }

    /**
     * These lists are created once per dialog instance; initView reads them only after
     * construction has finished.
     */
    var arrlistDay: ArrayList<String> = get7date()
    var arrlistHour: ArrayList<String> = getHour()
    var arrlistMinute: ArrayList<String> = getMinute()

    // Today followed by the next two days
    fun get7date(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("GMT+8:00")
        val sdf: SimpleDateFormat = SimpleDateFormat("MM月dd日")
        list.add(sdf.format(calendar.time))
        // Two iterations add two more days, so the list always holds three entries.
        for (i in 0..1) {
            calendar.add(Calendar.DATE, 1)
            list.add(sdf.format(calendar.time))
        }
        return list
    }

    fun getHour(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        for (i in 0..23) {
            // Only the hour labels get a leading zero, for example 7 becomes "07时". The minute
            // labels below are not padded.
            if (i < 10) {
                list.add("0" + i + "时")
            } else {
                list.add(i.toString() + "时")
            }
        }
        return list
    }

    fun getMinute(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        for (i in 0..59) {
            list.add(i.toString() + "分")
        }
        return list
    }


    companion object {
        @JvmStatic
        fun newInstance() = TimeSelectorDia()
    }
}
