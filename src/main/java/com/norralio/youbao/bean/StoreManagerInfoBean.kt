/*
 * Holds a store manager's summary figures, all as strings: commission money, direct fan and
 * merchant counts, order count, paid amount and visit count.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class StoreManagerInfoBean:IRVListBean,Serializable
{
    val commission_money: String=""
    val direct_exclusive_fans_count: String=""
    val direct_merchant_count:String=""
    val order_count:String =""
    val order_pay_money:String=""
    val visit_count:String=""
}
