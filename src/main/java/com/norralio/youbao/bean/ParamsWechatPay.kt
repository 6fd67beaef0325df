/*
 * Serializable WeChat payment parameters; config is kept as a raw string, not an object.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 微信支付参数
 */
class ParamsWechatPay : Serializable{
    /**
     * 支付码
     */
    var pay_type: String = ""

    var config: String = ""
    /**
     * 是否是礼包支付
     */
    var is_gift_bag: String = ""
}
