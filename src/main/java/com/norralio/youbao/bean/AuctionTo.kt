/*
 * Read-only Serializable pair of product and sku ids, both empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class AuctionTo :Serializable {
    val product_id:String = ""
    val sku_id:String = ""
}
