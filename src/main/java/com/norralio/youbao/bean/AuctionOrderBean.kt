/*
 * Holds one auction order as read-only data: every property except order_product_id is a val, so
 * only reflection can fill them. It also holds the product and merchant as UserProduct and
 * MerchantBean instances created at construction.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionOrderBean : Serializable, IRVListBean {
    val order_id = ""
    val bid_add_count = "" // 增加次数
    /**
     * Unlike AuctionInfo, these time and count fields are strings here, so callers must parse them
     * before doing any arithmetic.
     */
    val bid_add_time = "" // 在某个时间后增加 秒
    val bid_count =""// 增加次数
    val winner_time = ""// 拍卖结束
    val winner_is_paid = ""// 中标与领取优惠券时 可用
    val end_date = ""//拍卖结束时间 时间戳
    val start_date = "" //拍卖开始时间 时间戳
    val created_at: Long = 0 //拍卖开始秒杀时间 时间戳
    val bid_start_time = "" // 在某个时间前延时增加
    val deal_update = ""// 更新价格或次数时间

    val bid_price = "" // 增加价格
    val create_from = ""// admin
    val deposit_price = ""
    val is_delete = ""
    val is_deposit = ""
    val max_price = ""
    val merchant_id = ""
    val pay_status: Int = 0
    val product_id = ""
    val product_name = ""
    val start_price = ""
    val status = ""
    val winner_member_id = ""
    val current_price = ""
    val updated_at = ""
    val pay_time = ""
    val is_remind = ""
    val is_gift_bag: Int = 0//代金券是否已领取
    val close_time: Long = 0
    val order_status: Int = 0
    val refund_status: Int = 0

    val is_evaluate = false
    val product = UserProduct()
    val merchant = MerchantBean()
    var order_product_id=""
}
