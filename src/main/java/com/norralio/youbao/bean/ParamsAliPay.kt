/*
 * Serializable Alipay payment parameters, with a nested Config object under config.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 支付宝参数
 */
class ParamsAliPay : Serializable{
    /**
     * 支付码
     */
    var pay_type: String = ""

    /**
     * Starts as a new Config rather than null, so reading it needs no null check.
     */
    var config: Config = Config()

    /**
     * 是否是礼包支付
     */
    var is_gift_bag: String = ""
}
