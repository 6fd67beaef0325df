/*
 * Holds one product record as a mutable Serializable bean. Every field starts with a default, so a
 * freshly built instance reads as empty strings, zeros and empty collections rather than null.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class AuctionProduct:Serializable {
    var id:String = ""
    var name:String = ""
    var cate_id:String = ""
    var merchant_id:String = ""
    var picture:String = ""
    var covers:MutableList<String> = ArrayList<String>()
    var min_buy:String = ""
    /**
     * Prices, commission values and counts are strings, so callers must parse them before doing
     * any arithmetic or comparison.
     */
    var price:String = ""
    var market_price:String = ""
    var commission_price:String = ""
    var commission_proportion:String = ""
    var collect_num:String = ""
    var view:String = ""
    var star:String = ""
    var sort:String = ""
    var intro_text:String = ""
    var state:String = ""
    var shipping_type:String = ""
    var product_status:Int = 0
    var status:String = ""
    var video_url:String = ""
    var share_url:String = ""
    var share_path:String = ""
    var is_auction:String = ""
    var sufficient_deposit_money:Int = 0//是否充足保证金0未验证1充足
    var level:Int = 0//商品审核状态0等待提审（需要补充信息） 1待审核 2审核不通过  3审核通过
    var created_at:Long=0
    var is_gift_bag:String=""//是否赠送礼包1为是
    var address_name:String = ""
    /**
     * Nested beans are created eagerly, so reading merchant or myCollect on a new instance needs
     * no null check.
     */
    var merchant:MerchantBean=MerchantBean()
    var myCollect:CollectionBean = CollectionBean()
    var authentication:String = ""
    var sku:List<SkuBean> = ArrayList()
}
