/*
 * Serializable order preview holding the merchant, the product count and money, the auction flag,
 * and the shipping type and cost.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class Preview : Serializable {
    var id: String = ""
    var is_auction: Boolean = false
    var merchant_id: String = ""
    var product_count: Int = 0
    var product_money: String = ""
    var shipping_type: String = ""
    var shipping_money: String = ""
}
