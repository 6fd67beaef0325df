/*
 * Result of creating a product order: the order id and the amount to pay.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class CreateProductOrderBean: Serializable {
    val id: String = ""
    val pay_money: String = ""
}
