/*
 * Record of one red-packet claim. Every String field is a val, and the two Long timestamps have
 * private setters, so code outside the class can read but never change any field.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LuckyBagGetBean : Serializable, IRVListBean {
    val change_type : String = ""
    var created_at : Long = 0
        private set
    val head_portrait : String = ""
    val id : String = ""
    val member_id : String = ""
    val merchant_id : String = ""
    val nickname : String = ""
    val red_money : String = ""
    val red_packet_id : String = ""
    val red_type : String = ""
    val remark : String = ""
    val status : String = ""
    val target_id : String = ""
    val type : String = ""
    var updated_at : Long = 0
        private set
}
