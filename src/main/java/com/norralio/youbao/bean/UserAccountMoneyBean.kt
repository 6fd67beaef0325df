/*
 * Holds one account's balances as read-only Strings. Money and integral each appear as
 * accumulated, given, frozen, consumed and user amounts, so any totals need the strings parsed
 * first.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class UserAccountMoneyBean : Serializable, IRVListBean {
    val id: String = ""
    val accumulate_integral: String = ""
    val give_integral: String = ""
    val accumulate_money: String = ""
    val user_money: String = ""
    val level: String = ""
    val merchant_id: String = ""
    val frozen_money: String = ""
    val give_money: String = ""
    val frozen_integral: String = ""
    val user_integral: String = ""
    val status: String = ""
    val consume_money: String = ""
    val member_id: String = ""
    val consume_integral: String = ""
}
