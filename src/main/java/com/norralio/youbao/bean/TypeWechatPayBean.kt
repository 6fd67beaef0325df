/*
 * Pairs a type string with a ParamsWechatPay payload; both can be replaced publicly.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class TypeWechatPayBean : Serializable {
    var type: String = ""
    var params: ParamsWechatPay = ParamsWechatPay()
}
