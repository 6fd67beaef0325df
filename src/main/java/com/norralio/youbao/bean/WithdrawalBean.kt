/*
 * Serializable withdrawal request: a type string plus a WithdrawalParams object.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class WithdrawalBean : Serializable {
    var type: String = ""
    var params: WithdrawalParams = WithdrawalParams()
}
