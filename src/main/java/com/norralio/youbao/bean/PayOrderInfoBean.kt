/*
 * Serializable order summary that keeps the pay list, amount and ID all as strings.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 支付订单信息
 */
class PayOrderInfoBean : Serializable {
    var payList = ""
    var payMoney = ""
    var orderId = ""

}
