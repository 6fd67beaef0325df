/*
 * Pairs a payment type string with an OrderParams that starts as a fresh instance.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class OrderBean : Serializable {
    // 支付类型
    var type = ""
    var params : OrderParams = OrderParams()
}
