/*
 * Serializable pay result; config has no default, so it must be given to the constructor.
 */
package com.norralio.youbao.bean

import java.io.Serializable

data class PayStateCallbackBean(
    var payStatus: Boolean = false,
    var config: PayConfig,
    var is_full_balance_pay: Int = 0
) : Serializable
