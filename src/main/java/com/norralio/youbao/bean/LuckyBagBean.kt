/*
 * Serializable red-packet record in which amounts, counts, times and states are all Strings, while
 * created_at and updated_at are Longs. Every property is a var, so callers can change any field.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LuckyBagBean : Serializable,IRVListBean{
    var created_at : Long = 0
    var updated_at : Long = 0
    var direct_count : String = ""
    var id : String = ""
    var merchant_id : String = ""
    var pay_state : String = ""
    var received_money : String = ""
    var received_num : String = ""
    var red_end_time : String = ""
    var red_exclusive_money : String = ""
    var red_group_id : String = ""
    var red_money : String = ""
    var red_num : String = ""
    var red_start_time : String = ""
    var red_type : String = ""
    var red_valid_day : String = ""
    var refund_money : String = ""
    var share_url : String = ""
    var status : String = ""
    var time : String = ""
    /**
     * Starts as a new MerchantLuckyBag rather than null.
     */
    var merchant : MerchantLuckyBag = MerchantLuckyBag()
}
