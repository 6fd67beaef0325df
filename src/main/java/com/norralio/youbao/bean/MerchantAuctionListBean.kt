/*
 * Describes one merchant auction entry as a serializable IRVListBean; every field has a default of
 * an empty string, 0 or 0L, so an absent value reads as that default instead of null.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class MerchantAuctionListBean : Serializable, IRVListBean {
    var auction_type = ""
    var bid_add_count = 0
    var bid_add_time = ""
    var bid_start_time = ""
    /**
     * close_time, end_date, start_date and pay_time are Long values, while the bid times and
     * winner_time are kept as strings.
     */
    var close_time: Long = 0
    var commission_proportion = ""
    var current_price = ""
    var end_date: Long = 0
    var deposit_price = ""
    var is_open_commission = ""
    /**
     * message_sum and view are val, so the app can read them but never reassign them.
     */
    val message_sum: Int = 0
    var picture = ""
    var product_id = ""
    var product_name = ""
    var start_date: Long = 0
    var start_price = ""
    var state = 0
    val view = 0
    var winner_is_paid = 0
    var winner_member_id = ""
    var winner_time = ""
    var pay_time: Long = 0
    var reason = ""
}
