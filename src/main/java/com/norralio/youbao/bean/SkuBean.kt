/*
 * Holds one SKU of a product, linked by product_id, with every price, stock and status value kept
 * as a mutable string.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class SkuBean  : Serializable{
    var code = ""
    var cost_price = ""
    var data = ""
    var id = ""
    var market_price = ""
    var name = ""
    var picture = ""
    var price = ""
    var product_id = ""
    var status = ""
    var stock = ""
}
