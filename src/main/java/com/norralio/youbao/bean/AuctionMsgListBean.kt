/*
 * Holds one auction message entry as read-only data: every property is a val with a fixed default,
 * so values other than the empty string or zero can only be set by reflection, not by Kotlin code.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionMsgListBean : Serializable, IRVListBean {

    val id = ""
    val member_id = ""
    val content = ""
    val action_id = ""
    val product_name = ""
    val product_picture = ""
    val winner_member_id = ""
    val current_price = ""
    val title = ""
    val nickname = ""
    val head_portrait = ""
    val created_at: Long = 0
    val updated_at: Long = 0
    val type: Int = 0
    val order_status: Int = 0
    val is_jump: Int = 0
    val close_time: Long = 0
    val sku_id = ""
    val order_id = ""
}
