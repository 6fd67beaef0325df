/*
 * Result of creating a lucky bag: the red packet id and the amount awaiting payment.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class CreateLuckyBagBean : Serializable {

    val red_packet_id: String = ""
    val await_pay_money: String = ""
}
