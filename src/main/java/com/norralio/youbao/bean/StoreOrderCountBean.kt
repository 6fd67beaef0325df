/*
 * Holds one order line as a flat set of fields, most of them Strings that default to empty, so a
 * newly built instance carries no nulls. It has no methods and implements IRVListBean and
 * Serializable. All money and ratio fields stay Strings, so any arithmetic on them must parse them
 * first.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class StoreOrderCountBean : IRVListBean, Serializable {
    val adjust_money = ""
    val buyer_id: String = ""
    val commission_price = ""
    val commission_proportion = ""
    val cost_price: String = ""
    /**
     * Only the two timestamps are Longs. Both start at 0, and their private setters mean no code
     * outside this class can change them.
     */
    var created_at = 0L
        private set
    val gift_flag: String = ""
    val give_point = ""
    val id: String = ""
    val is_customer: String = ""
    val is_evaluate: String = ""
    val is_gift_bag = ""
    val is_open_commission = ""
    val is_virtual: String = ""
    val marketing_id: String = ""
    val marketing_type: String = ""
    val member_id: String = ""
    val memo = ""
    val merchant_id: String = ""
    val num = ""
    val order_id: String = ""
    val order_status = ""
    val order_type = ""
    val point_exchange_type = ""
    val price: String = ""
    val product_id: String = ""
    val product_money = ""
    val product_name: String = ""
    val product_original_money = ""
    val product_picture = ""
    val product_virtual_group = ""
    val refund_balance_money = ""
    val refund_evidence = ""
    val refund_explain = ""
    val refund_real_money = ""
    val refund_reason: String = ""
    val refund_require_money: String = ""
    val refund_shipping_code = ""
    val refund_shipping_company: String = ""
    val refund_status = ""
    val refund_time: String = ""
    val refund_type = ""
    val shipping_status = ""
    val sku_id: String = ""
    val sku_name = ""
    val status: String = ""
    val tmp_express_company: String = ""
    val tmp_express_company_id: String = ""
    val tmp_express_no: String = ""
    var updated_at = 0L
        private set
}
