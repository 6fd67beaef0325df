/*
 * Maps coupon range type 1, 2 or 3 to a label; otherwise empty.
 */
@file:JvmName("CouponAdapterKt")

package com.norralio.youbao.ui.order.adapter

fun Int.getCouponType(): String {
    when (this) {
        1 -> return "通用券"
        2 -> return "限类目使用"
        3 -> return "新用户专享"
        else -> return ""
    }
}
