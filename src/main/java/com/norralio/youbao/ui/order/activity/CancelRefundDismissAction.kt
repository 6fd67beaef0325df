/*
 * Callback for a response that only closes the progress dialog and ignores the response.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.retrofit.ResWrapper

internal object CancelRefundDismissAction : (ResWrapper<*>) -> Unit {
    override fun invoke(wrapper: ResWrapper<*>) {
        ProgressDiaUtil.dismiss()
    }
}
