/*
 * Holds an order id and an integer isMerchant flag, both mutable.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class OrderParams : Serializable {
    /**
     * 1是拍卖
     */
    var isMerchant = 0
    var orderId = ""
}
