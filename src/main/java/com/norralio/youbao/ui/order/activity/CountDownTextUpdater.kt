/*
 * Writes a countdown to the pay screen's tv_wait_time label, dividing the value by 1000 (integer
 * division) before formatting it.
 */
package com.norralio.youbao.ui.order.activity

import android.widget.TextView

import com.norralio.youbao.R
import com.norralio.youbao.biz.GoodsBiz

internal class CountDownTextUpdater(val orderPayAct: OrderPayAct) : (Long) -> Unit {
    override fun invoke(it: Long) {
        orderPayAct.findViewById<TextView>(R.id.tv_wait_time)?.text = GoodsBiz.parseCountDownTime(it/1000) + "后自动关闭"
    }

}
