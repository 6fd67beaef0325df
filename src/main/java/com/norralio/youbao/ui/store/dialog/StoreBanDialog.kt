/*
 * Popup telling a merchant their store is banned. It shows the ban reason followed by a blue,
 * underlined 平台客服 link that opens the customer-service chat, plus the hours left until
 * ban_end_time. Closing runs an optional callback, set through setCloseActivityListener, after the
 * popup is dismissed.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.RxTextTool
import a.tlib.utils.getcolor
import a.tlib.utils.setSingClick
import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R
import com.norralio.youbao.bean.Ban
import com.norralio.youbao.biz.QiYuServiceBiz
import razerdp.basepopup.BasePopupWindow

class StoreBanDialog(context: Context,data:Ban) : BasePopupWindow(context) {
    companion object {
        @JvmStatic
        fun instance(context: Context,data:Ban): StoreBanDialog {
            return StoreBanDialog(context,data)
        }
    }

    var view: View? = null
    /**
     * Callback run on every dismissal; null means nothing extra happens.
     */
    var listener: (() -> Unit)? = null


    init {

        // LinkMovementMethod lets the TextView deliver taps to the ClickableSpan; without it the
        // link text would not respond.
        view?.findViewById<TextView>(R.id.tv_text)?.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool.getBuilder(
            data.ban_reason +
                "，若有问题请联系"
        )
            .append("平台客服")
            .setTextColor(getcolor(R.color.color_2376FA))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Requires the context to be a BaseActivity, otherwise the cast throws.
                    QiYuServiceBiz.startQiyuServiceChat(context as BaseActivity, null)
                    // The click is reported to the Sensors analytics SDK by hand from inside the
                    // span.
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                // Replaces the default link paint so the span keeps color_2376FA and an underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getcolor(R.color.color_2376FA)
                    ds.isUnderlineText = true
                }
            }).into(view?.findViewById(R.id.tv_text))


        // Treats ban_end_time as epoch seconds and divides the seconds left by 3600. With
        // whole-number fields, 9000 s left gives 2 hours because the partial hour is dropped, and
        // an end time already past gives 0 or a negative count.
        val ban_end_time =
            (data.ban_end_time - System.currentTimeMillis() / 1000)/ 3600

        view?.findViewById<TextView>(R.id.tv_ban_time)?.text =
            "剩余改造时间${ban_end_time}小时"

        view?.findViewById<TextView>(R.id.tv_close)?.setSingClick {
            dismiss()
        }
    }


    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_ban_store)
        return view as View
    }

    /**
     * A later call replaces any earlier listener.
     */
    fun setCloseActivityListener(l: () -> Unit) {
        listener = l
    }

    /**
     * Every dismissal, including the tv_close button, first runs the popup's own dismiss and then
     * the listener.
     */
    override fun dismiss() {
        super.dismiss()
       listener?.invoke()
    }
}
