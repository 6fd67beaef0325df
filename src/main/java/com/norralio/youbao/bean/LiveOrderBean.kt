/*
 * Serializable order entry, also typed as IRVListBean; order_money is kept as a String while
 * commission_proportion is a Long.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LiveOrderBean : Serializable, IRVListBean {
    var commission_proportion : Long = 0
    var pya_status : Int = 0
    var product_id : String = ""
    var name : String = ""
    var picture : String = ""
    var order_money : String = ""
}
