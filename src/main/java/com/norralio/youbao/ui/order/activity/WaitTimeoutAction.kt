/*
 * Runs when the payment wait expires: it relabels the wait texts to show that the trade closed on
 * timeout and hides the ll_pay section.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.gone

import android.widget.LinearLayout
import android.widget.TextView

import com.norralio.youbao.R

internal class WaitTimeoutAction(val orderPayAct: OrderPayAct) : () -> Unit {
    override fun invoke() {
        orderPayAct.findViewById<TextView>(R.id.tv_wait_text)?.text = "交易关闭"
        orderPayAct.findViewById<TextView>(R.id.tv_wait_time)?.text = "超时未支付，自动关闭"
            orderPayAct.findViewById<LinearLayout>(R.id.ll_pay)?.gone()
    }
}
