/*
 * Detailed red-packet view using the same read-only pattern: String vals, plus Long timestamps
 * with private setters. It adds my_received_money and is_received_money, and embeds the merchant
 * and a log of LuckyBagGetBean claims.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LuckyBagGetDetailBean : Serializable,IRVListBean{
    var created_at : Long = 0
        private set
    val id : String = ""
    val is_received_money : String = ""
    /**
     * Starts as an empty list rather than null.
     */
    val log : List<LuckyBagGetBean> = arrayListOf()
    val merchant : MerchantLuckyBag = MerchantLuckyBag()
    val merchant_id : String = ""
    val my_received_money : String = ""
    val pay_state : String = ""
    val received_money : String = ""
    val received_num : String = ""
    val red_end_time : String = ""
    val red_exclusive_money : String = ""
    val red_group_id : String = ""
    val red_money : String = ""
    val red_num : String = ""
    val red_start_time : String = ""
    val red_type : String = ""
    val red_valid_day : String = ""
    val refund_money : String = ""
    val share_url : String = ""
    val status : String = ""
    var updated_at : Long = 0
        private set
}
