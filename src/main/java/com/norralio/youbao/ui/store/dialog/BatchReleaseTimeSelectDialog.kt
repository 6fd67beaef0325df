/*
 * Shows a bottom popup with a wheel of 24 hour choices and reports the chosen hour count to the
 * callback from setSure. The wheel's selection callback keeps time in step with the selected row
 * index. The confirm button hands time over before closing, while cancel closes without calling
 * back.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.setSingClick

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.norralio.youbao.R

import razerdp.basepopup.BasePopupWindow

class BatchReleaseTimeSelectDialog(context: Context) : BasePopupWindow(context) {
    var view: View? = null
    var hourView: WheelView? = null
    var hourList = mutableListOf<String>()
    /**
     * Starts at 1 to match row 0 being shown first, so confirming without scrolling yields 1.
     */
    var time = 1
    var sureListener: ((time: Int) -> Unit)? = null

    init {
        // Lookups go through view?., so the wheel and buttons are set up only if
        // onCreateContentView has already assigned view.
        hourView = view?.findViewById(R.id.wv_hour)
        hourView?.setCyclic(false)
        hourView?.setItemsVisibleCount(3)
        hourView?.setLineSpacingMultiplier( 2.8f)

        view?.findViewById<TextView>(R.id.tv_cancel)?.setSingClick { dismiss() }
        view?.findViewById<TextView>(R.id.tv_confirm)?.setSingClick {
            sureListener?.let { it(time) }
            dismiss()
        }

        // Rows are zero-based while labels start at 1: row 0 gives 1 hour, and row 23 gives 24.
        hourView?.setOnItemSelectedListener {
            time = it + 1
        }

        setHourList()
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_batch_release_time_select)
        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
        )
        animation.duration = 200
        return animation
    }

    override fun onCreateDismissAnimation(): Animation {
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
        )
        animation.duration = 200
        return animation
    }

    companion object {
        @JvmStatic
        fun instance(context: Context): BatchReleaseTimeSelectDialog {
            return BatchReleaseTimeSelectDialog(context)
        }
    }

    fun setSure(listener: (time: Int) -> Unit) {
        this.sureListener = listener
    }

    /**
     * Clears the list first so repeated calls don't duplicate rows. Each pass adds the label for i
     * before incrementing, so after 24 is added i becomes 25. The adapter is then attached, row 0
     * is selected and the loop ends.
     */
    private fun setHourList() {
        hourList.clear()
        var i = 1
        while (true) {
            hourList.add("${i}小时")
            i++
            if (i > 24) {
                hourView?.adapter = ArrayWheelAdapter(hourList)
                hourView?.currentItem = 0
                break
            }
        }
    }
}
