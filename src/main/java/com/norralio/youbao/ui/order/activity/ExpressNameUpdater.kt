/*
 * Callback that writes the chosen courier name into tv_express_name, the field
 * ConfirmExpressAction later submits, and darkens its text; the code argument is ignored.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.getcolor
import android.widget.TextView
import com.norralio.youbao.R

internal class ExpressNameUpdater(
        private val activity: MyOrderRefundScheduleActivity
) : (String, String) -> Unit {

    override fun invoke(express: String, code: String) {
        activity.findViewById<TextView>(R.id.tv_express_name)?.run {
            text = express
            setTextColor(getcolor(R.color.c_333))
        }
    }
}
