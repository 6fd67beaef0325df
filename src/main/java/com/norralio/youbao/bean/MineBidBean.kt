/*
 * Holds one auction bid record with prices, deposit and payment flags, and timing fields. Times
 * are Long values, and most prices are kept as strings.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class MineBidBean : Serializable, IRVListBean {
    var id = ""
    var product_id = ""
    var sku_id = ""
    var start_price = ""
    var bid_price = ""
    var merchant_id = ""
    var member_id = ""
    var created_at = 0L
    var updated_at = 0L
    var is_delete = ""
    var winner_member_id = ""
    var winner_is_paid = 0
    //0,未获拍,1 正在竞价中 2待付保证金 3已付保证金 4已成交 5已结束
    var status = ""
    var order_id = ""
    var product_name = ""
    var picture = ""
    var is_deposit = ""
    var pay_status = ""
    var auction_type = 0
    /**
     * This time field and the others below it default to 0L until they are set.
     */
    var pay_time = 0L
    var winner_time = 0L
    var create_from = 0L
    var start_date = 0L
    var end_date = 0L
    var bid_add_time = 0L
    var bid_add_count = ""
    var commission_proportion = ""
    var current_price = ""
    /**
     * Here bid_count is a String, while MerchantProductRecommendBean keeps bid_count as an Int.
     */
    var bid_count = ""
    var deal_update = ""
    var deposit_price = ""
    var max_price = ""
    var bid_start_time = 0L
    var close_time = 0L
    //0 未获拍,1 正在竞价中 2待付保证金 3已付保证金 4已成交 5已结束
    var bid_status = 0

}
