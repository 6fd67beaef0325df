/*
 * Submits the shipping details for a refund return. It closes the prompt window, shows progress,
 * and sends the tracking number and courier name read from the screen. On success it marks the
 * activity as committed and reloads the after-service detail.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.string
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.widget.MsgPupopWindow

internal class ConfirmExpressAction(
    private val window: MsgPupopWindow,
    private val activity: MyOrderRefundScheduleActivity
) : () -> Unit {
    override fun invoke() {
        window.dismiss()
        ProgressDiaUtil.show(activity)
        activity.productData?.run {
            // Only the first product's id is sent, so products must not be empty.
            normalApi.commitRefundExpressInfo(
                products[0].id,
                activity.findViewById<EditText>(R.id.et_express_code).string,
                activity.findViewById<TextView>(R.id.tv_express_name).string
            ).bindMain(activity).normalSub({
                ProgressDiaUtil.dismiss()
                ToastUtil.normal("发货成功")
                activity.isCommitExpressInfo = true
                activity.getOrderAfterServiceDetial(activity.orderId)
            }, {
                // On failure only the dialog closes; the commit flag and the detail stay
                // unchanged.
                ProgressDiaUtil.dismiss()
            })
        }
    }
}
