/*
 * Describes one lucky-bag money record as a serializable IRVListBean with read-only fields that
 * default to empty strings or zero.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class MerchantLuckyBagMoneyBean : IRVListBean, Serializable {
    val id = ""
    val member_id = ""
    val merchant_id = ""
    val status = ""
    val type = ""
    val target_id = ""
    val red_packet_id = ""
    val red_money = ""
    /**
     * change_type is an Int, while type and red_type are strings; the created_at and updated_at
     * timestamps are Long.
     */
    val change_type = 0
    val red_type = ""
    val created_at: Long = 0
    val updated_at: Long = 0
    val remark = ""
}
