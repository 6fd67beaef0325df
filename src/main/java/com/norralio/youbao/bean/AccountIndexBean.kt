package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 账户主页
 */
class AccountIndexBean : Serializable {
    /**
     * Amounts are held as strings, not numbers; a missing amount stays "", so parsing must handle
     * the empty case.
     */
    val total_money: String = ""//账户总资金
    val total_merchant_money: String = ""//账户总商家余额
    val merchant_money: String = ""//账户总商家金额
    val frozen_money: String = ""//账户总冻结金额
    val total_commission_money: String = ""//账户总分佣金额
    val commission_money: String = ""//账户总可提现分佣
    val frozen_commission_money: String = ""//账户总冻结分佣
    val member_money: String = ""//总用户余额
    val deposit_money: String = ""//总保证金金额
}
