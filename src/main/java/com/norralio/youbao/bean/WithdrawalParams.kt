/*
 * Serializable parameter pair for a withdrawal request: type and isApply strings.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class WithdrawalParams : Serializable {
    var type: String = ""
    var isApply: String = ""
}
