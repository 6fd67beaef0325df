/*
 * Serializable order record; neither field can be set from outside the class.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class OrderTo : Serializable{
    /** 订单ID*/
    val order_id: String = ""
    /** 订单关闭的时间*/
    var close_time: Long = 0
        private set
}
