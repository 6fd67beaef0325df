/*
 * Counts orders per state (awaiting payment, awaiting shipment, shipped, after-sale, finished and
 * all), each readable anywhere but assignable only inside this class.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class OrderSynthesizeNum : Serializable {
    /**
     * 待支付订单数量
     */
    var not_pay = 0
        private set

    /**
     * 待发货订单数量
     */
    var pay = 0
        private set

    /**
     * 已发货订单数量
     */
    var shipments = 0
        private set

    /**
     * 售后订单数量
     */
    var after_sale = 0
        private set

    /**
     * 已完成订单数量
     */
    var finished = 0
        private set

    /**
     * 全部订单数量
     */
    var all = 0
        private set
}
