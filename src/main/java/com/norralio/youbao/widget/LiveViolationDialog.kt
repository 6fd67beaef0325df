/*
 * Shows a message dialog with a title, a violation message and an optional countdown line that
 * closes the dialog when it runs out. The setters only store values, and initView reads them, so
 * they must be called before the dialog's view is built.
 */
package com.norralio.youbao.widget

import a.tlib.utils.RxTextTool
import a.tlib.utils.getcolor
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.show
import a.tlib.widget.dialog.commonDialog.MsgDialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.norralio.youbao.R
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

@kotlinx.android.extensions.ContainerOptions(cache = kotlinx.android.extensions.CacheImplementation.NO_CACHE)
class LiveViolationDialog : MsgDialog() {

    private var violation: String = ""

    override fun `_$_clearFindViewByIdCache`() {}

    companion object {
        /**
         * Attaches the fragment manager, so chained setters can follow.
         */
        fun init(fragmentManager: FragmentManager): LiveViolationDialog =
            LiveViolationDialog().also {
                it.setFragmentManager(fragmentManager)
            }
    }

    init {
        setCancelableAll()
    }

    private var title = ""

    fun setTitle(text: String): LiveViolationDialog {
        title = text
        return this
    }

    fun setViolation(text: String): LiveViolationDialog {
        violation = text
        return this
    }

    /**
     * Zero or negative skips the countdown, and the dialog then stays open.
     */
    private var countDownTime: Int = 0

    fun setCountDownTime(time: Int): LiveViolationDialog {
        countDownTime = time
        return this
    }

    override fun initView(view: View) {
        super.initView(view)
        tv_title?.text = title
        tv_msg?.text = "$violation。"
        // For countDownTime 3, intervalRange emits 0 through 3 one second apart, so the line reads
        // 3s, 2s, 1s, then 0s.
        if (countDownTime > 0) {
            tv_msg_sub?.show()

            // Ticks once per second, showing the remaining seconds, and dismisses when finished
            Observable.intervalRange(0, (countDownTime + 1).toLong(), 0, 1, TimeUnit.SECONDS)
                .bindMain(this).subscribe({
                    RxTextTool.getBuilder("当前直播间将在")
                        .append("${countDownTime - it}s").setTextColor(getcolor(R.color.color_2b9))
                        .append("后自动关闭").into(tv_msg_sub)
                }, {}, {
                    // Runs only on normal completion. The error handler is empty, so an error
                    // leaves the dialog open.
                    dismiss()
                })
        }
    }
}
