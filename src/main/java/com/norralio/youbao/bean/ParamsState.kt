/*
 * Serializable pay-state parameters; here is_gift_bag is an Int, not a String.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 支付状态参数
 */
class ParamsState : Serializable {
    /**
     * 支付码
     */
    var pay_type: String = ""

    var is_gift_bag: Int = 0

}
