/*
 * Pairs a type string with a ParamsAliPay payload; both can be replaced publicly.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class TypeAliPayBean : Serializable {
    var type: String = ""
    var params: ParamsAliPay = ParamsAliPay()
}
