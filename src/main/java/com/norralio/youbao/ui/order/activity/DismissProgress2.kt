/*
 * A function object that takes any ResWrapper, ignores it, and calls ProgressDiaUtil.dismiss.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.retrofit.ResWrapper

internal object DismissProgress2 : (ResWrapper<*>) -> Unit {
    override fun invoke(it: ResWrapper<*>) {
        ProgressDiaUtil.dismiss()
    }
}
