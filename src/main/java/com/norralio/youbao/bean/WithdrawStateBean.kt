/*
 * Serializable withdrawal binding state: two status codes, each paired with its account record,
 * plus a payment-password status code.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class WithdrawStateBean : Serializable{

    var jzb_withdraw_bind_status: Int = 0
    var pay_password_status: Int = 0

    var withdraw_bind_status: Int = 0
    var withdraw_bind_info: WithdrawAccount = WithdrawAccount()


    var jzb_withdraw_bind_info: JZBWithdrawAccount = JZBWithdrawAccount()


}
