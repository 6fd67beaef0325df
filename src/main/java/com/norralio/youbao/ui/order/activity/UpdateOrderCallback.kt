/*
 * Response callback that ignores the response and runs the optional func, if one was given.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.retrofit.ResWrapper

private class UpdateOrderCallback(val func: (() -> Unit)?) : (ResWrapper<*>) -> Unit {
    override fun invoke(p1: ResWrapper<*>) {
        func?.invoke()
    }
}
