/*
 * Read-only record of one shipment, carrying buyer, order, carrier, tracking number and operator
 * details, with its tracking steps in list.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class ExpressBean : Serializable, IRVListBean {

    val buyer_id: String = ""
    val buyer_name: String = ""
    val created_at: Long = 0
    val express_company: String = ""
    val express_company_id: String = ""
    val express_name: String = ""
    val express_no: String = ""
    val id: String = ""
    val memo: String = ""
    val operator_id: String = ""
    val operator_username: String = ""
    val order_id: String = ""
    val order_product_ids: String = ""
    val shipping_type: String = ""
    /**
     * A status of -1 marks the default, since no other value is set unless the object is filled in
     * elsewhere.
     */
    val status: Int =-1
    val updated_at: Long = 0
    /**
     * The reference is fixed, but the list stays mutable, so ExpressInfoBean entries can still be
     * added or removed.
     */
    val list = mutableListOf<ExpressInfoBean>()
}
