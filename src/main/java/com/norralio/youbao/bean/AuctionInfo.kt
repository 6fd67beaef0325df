/*
 * Holds one auction's data in a flat Serializable bean, with prices, ids and status codes as
 * strings and times, counts and stock as numbers. Each property starts at an empty string, zero or
 * false, so a new instance carries no nulls.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionInfo : Serializable, IRVListBean {
    /**
     * This is a val, unlike the rest, so only reflection can give it a value other than the empty
     * string.
     */
    val order_id = ""
    var auction_type = ""
    var bid_add_count = "" // 增加次数
    var bid_price = "" // 增加价格
    var bidding_num = ""
    var bidding_member_id = ""
    var create_from = ""// admin
    var current_price = ""
    var deposit_price = ""
    var is_delete = ""
    var is_deposit = ""
    var max_price = ""
    var merchant_id = ""
    var pay_status = ""
    var product_id = ""
    var picture = ""
    var product_name = ""
    var start_price = ""
    var status = ""
    var winner_member_id = ""
    var bid_add_time: Long = 0 // 在某个时间后增加 秒
    var bid_count: Int = 0// 增加次数
    var winner_time: Long = 0// 拍卖结束
    var winner_is_paid: Int = 0// 中标与领取优惠券时 可用
    var end_date: Long = 0//拍卖结束时间 时间戳
    var start_date: Long = 0 //拍卖开始时间 时间戳
    var created_at: Long = 0 //拍卖开始秒杀时间 时间戳
    var bid_start_time: Long = 0 // 在某个时间前延时增加
    var deal_update: Long = 0// 更新价格或次数时间
    var stock: Int = 0
    var seleted = false
}
