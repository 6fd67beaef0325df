package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class RecognizanceItemisedBean :IRVListBean,Serializable {
    val app_id:String = ""
    val id:String = ""
    val member_id:String = ""//用户id
    val merchant_id:String = ""//商户id
    val operator_admin_id:String = ""//操作人id
    val operator_admin_ip:String = ""//操作人ip
    val order_sn:String = ""//订单号
    val pay_log_id:String = ""//支付记录id
    val pay_type:String = ""//支付类型
    val product_id:String = ""//商品id
    val remark:String = ""//备注
    /**
     * The amount is a string; parse it before summing or comparing.
     */
    val total_fee:String = ""//支付金额
    val trade_type:String = ""//交易类型
    /**
     * Only 1, 2 and 3 have meanings; other values need their own handling.
     */
    var type:Int = 0//交易类型 1收入 2提现 3退款
        private set

    var created_at:Long = 0L
        private set
    var updated_at:Long = 0L
        private set
}
