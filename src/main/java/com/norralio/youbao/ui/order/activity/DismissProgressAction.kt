/*
 * Callback for a create-order response that hides the shared progress dialog and ignores the
 * response itself.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.retrofit.ResWrapper

import com.norralio.youbao.bean.CreateProductOrderBean

private object DismissProgressAction : (ResWrapper<CreateProductOrderBean>) -> Unit {
    override fun invoke(it: ResWrapper<CreateProductOrderBean>) {
        ProgressDiaUtil.dismiss()
    }
}
