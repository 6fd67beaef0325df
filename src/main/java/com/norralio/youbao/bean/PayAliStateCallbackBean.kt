/*
 * Serializable pay-result flag with a full-balance marker and a nullable config string.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class PayAliStateCallbackBean : Serializable {
    var payStatus: Boolean = false
    var is_full_balance_pay: Int = 0
    var config: String? = null
}
