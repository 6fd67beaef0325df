/*
 * Auction flag and product count; only this class can set the count.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ProductCount : Serializable {
    val is_auction: Int = -1
    var product_count: Int = 0
        private set
}
