/*
 * Handles the account-balance response for the pay screen: if the account's user_money covers the
 * given money, the balance row is enabled and shows the amount; otherwise it is disabled and
 * marked insufficient. A null data or account leaves the views unchanged.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.tofloat
import a.tlib.utils.toMoney

import android.widget.LinearLayout
import android.widget.TextView

import com.norralio.youbao.R
import com.norralio.youbao.bean.UserAccountMoneyListBean

private class UserAccountBalanceCallback(val money: String, val orderPayAct: OrderPayAct) : (ResWrapper<UserAccountMoneyListBean>) -> Unit {
    override fun invoke(it: ResWrapper<UserAccountMoneyListBean>) {
            it.data?.run {
                account?.let { account ->
                    if (account.user_money.toMoney().tofloat() >= money.toMoney().tofloat()) {
                        orderPayAct.findViewById<LinearLayout>(R.id.ll_balance)?.isEnabled = true
                        orderPayAct.findViewById<TextView>(R.id.tv_balance).text = "可用余额：${account.user_money}"
                    } else {
                        orderPayAct.findViewById<LinearLayout>(R.id.ll_balance)?.isEnabled = false
                        orderPayAct.findViewById<TextView>(R.id.tv_balance).text = "余额不足"
                    }
                }
            }
        }
}
