/*
 * Holds one row of an auction order list in a mutable Serializable bean. Most fields are strings,
 * but the start, end, creation, update and close times are Long values, and each property defaults
 * to an empty string or zero.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionOrderListBean : Serializable, IRVListBean {
    var commission_proportion = ""
    var bid_add_count = ""
    var bid_add_time = ""
    var bid_count = ""
    var bid_price = ""
    var bid_start_time = ""
    var create_from = ""
    var current_price = ""
    var deal_update = ""
    var deposit_price = ""
    /**
     * The end_date field is a Long here but a String in AuctionOrderBean.
     */
    var end_date: Long = 0
    var is_delete = ""
    var is_deposit = ""
    var max_price = ""
    var merchant_id = ""
    var pay_status = ""
    var product_id = ""
    var picture = ""
    var product_name = ""

    var start_date: Long = 0
    var start_price = ""
    var status = ""
    var winner_is_paid = ""
    var winner_member_id = ""
    var winner_time = ""

    var created_at: Long = 0
    var updated_at: Long = 0

    var close_time: Long = 0
    var order_id = ""
}
