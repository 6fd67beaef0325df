/*
 * Serializable, fully mutable deposit record implementing IRVListBean; type and status are string
 * codes as listed in their comments, and the times are Long values that start at 0.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

/**
 * 竞拍保证金详情
 */
class AuctionBidRecognizance : Serializable, IRVListBean {
    var id: String = ""
    var member_id: String = ""
    var merchant_id: String = ""
    var type: String = ""   //	1竞拍保证金，2竞拍得标保证金',
    var status: String = ""   //	'1已支付，2未支付，3未付款(过期)，4待退款，5已退款',
    var pay_no: String = ""
    var deposit_price: String = ""   //	Double	保证金价格
    var note: String = ""   //	备注，合并支付订单中会用到',
    var pay_type: String = ""
    var updated_at: Long = 0
    var paid_time: Long = 0   // 	支付时间
    var refun_time: Long = 0   // 	退款时间
    var product_id: String = ""   //	Int	商品id
    var product_name: String = "" //	String	商品名称
    /**
     * deposit_status is a second string field for deposit state, kept next to status.
     */
    var deposit_status: String = "" //1已支付，2未支付，未付款(过期)，4待退款，已退款",
    var merchant_title: String = ""   //	String	店铺名称
    var created_at: Long = 0    // 	创建时间
}
