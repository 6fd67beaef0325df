/*
 * Serializable summary of one product and its chosen spec, with merchant and shipping fields, all
 * defaulting to empty or zero values.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ProductInfo:Serializable {
    var is_auction : Int= 0
    var id : String= "" //服务或商品id
    var price :String= ""
    var picture :String= ""
    var name :String= ""
    var cate_id :String= ""
    var shipping_type :Int=0  //0到店自提 1快递配送
    var sku_id :String = ""//规格id
    var merchant = MerchantBean()
    var shipping_fee : String = ""//运费
}
