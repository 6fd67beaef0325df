/*
 * Applies a coupon selection to the pay screen: the chosen list replaces the activity's
 * coupon_arry, the coupons' money values are summed, and that sum refreshes the coupon label, the
 * discount label and both payable-amount labels.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.limitMinMax
import a.tlib.utils.toMoney
import a.tlib.utils.todouble

import android.graphics.Color
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.CouponBean

internal class CouponSelectedHandler(val orderPayAct: OrderPayAct) : (List<CouponBean>) -> Unit {
    override fun invoke(it: List<CouponBean>) {
        var couponMoney = 0.0
        orderPayAct.coupon_arry.clear()
        orderPayAct.coupon_arry.addAll(it)
        it.forEach {
            couponMoney += it.money.todouble()
        }
        // With nothing selected, the label falls back to the number of coupons in coupons and
        // turns grey; otherwise it shows the selected count and sum in red.
        if (orderPayAct.coupon_arry.size == 0) {
            orderPayAct.findViewById<TextView>(R.id.tv_coupon)?.text = "${orderPayAct.coupons.size}张可用"
            orderPayAct.findViewById<TextView>(R.id.tv_coupon)?.setTextColor(Color.parseColor("#BBBBBB"))
        } else {
            orderPayAct.findViewById<TextView>(R.id.tv_coupon)?.text = ("【已选${it.size}张】-¥${couponMoney.toMoney()}")
            orderPayAct.findViewById<TextView>(R.id.tv_coupon)?.setTextColor(Color.parseColor("#E32E00"))
        }
        orderPayAct.findViewById<RTextView>(R.id.tv_coupon_money)?.text = "-¥${couponMoney.toMoney()}"
        // Payable is products[0].product_money minus the coupon sum plus shipping_money, clamped
        // by limitMinMax(0.0); for example, 50 - 10 + 5 gives 45. Only the first product is
        // counted, and nothing updates while getData() is null.
        orderPayAct.getData()?.let { data ->
            orderPayAct.findViewById<TextView>(R.id.tv_actually_paid)?.text = "¥${(data.products[0].product_money.todouble() - couponMoney + data.shipping_money.todouble()).limitMinMax(0.0).toMoney()}"
            orderPayAct.findViewById<TextView>(R.id.tv_actul_pay)?.text = "¥${(data.products[0].product_money.todouble() - couponMoney + data.shipping_money.todouble()).limitMinMax(0.0).toMoney()}"
        }
    }
}
