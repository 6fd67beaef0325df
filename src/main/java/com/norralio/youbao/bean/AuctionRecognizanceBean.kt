/*
 * Describes one deposit record that ties a member, merchant and product to an amount, with payment
 * and refund fields and display fields for names and avatar.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionRecognizanceBean:Serializable, IRVListBean {
    val id:String = ""
    val member_id:String = ""
    val merchant_id:String = ""
    val product_id:String = ""
    /**
     * The amount is a string, so it must be parsed before it is summed or compared; every field is
     * a val with an empty or zero default.
     */
    val deposit_price:String = ""
    val pay_type:String = ""
    val pay_no:String = ""
    val paid_time:String = ""
    val refun_time:String = ""
    val deposit_status:String = ""
    val status:String = ""
    val note:String = ""
    val created_at:Long = 0
    val updated_at:Long = 0
    //商品名称
    val product_name:String = ""
    //用户名称
    val nickname:String = ""
    //用户头像路径
    val head_portrait:String = ""
}
