/*
 * Serializable product record with order, sku, tag and refund fields; the picture, name and money
 * getters fall back to private alternate fields when their own value is empty.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class ProductBean : Serializable,IRVListBean {
    val id: String = ""
    var commission_price: String = ""
    private var current_price: String = ""
    var is_auction: Boolean = false
    var merchant_id:String = ""
    private var name: String = ""
    var num: String = "1"
    var order_sn: String? = ""

    private var picture: String = ""
    /**
     * Example: if product_picture is empty and picture is "a.jpg", this reads "a.jpg"; any
     * non-empty value of its own is returned instead.
     */
    var product_picture: String = ""
        get() = if (field.isEmpty()) picture else field
    var price: String = ""
    var product_id: String = ""
    var product_name: String = ""
        get() = if (field.isEmpty()) name else field
    var sku_id: String = ""
    var product_money: String = ""
        get() = if (field.isEmpty()) current_price else field
    var product_type: Int = 0
    var is_gift_bag: Int = 0
        private set

    /**
     * True only when tags equals the fixed label exactly, with no trimming or partial match.
     */
    val isSelfTake: Boolean get() {
        return tags == "商品自提"
    }
    var tags: String = ""
    var refund_explain: String? = ""
    var refund_status: Int = 0
    var refund_type: Int = 0
        private set
    val refund_evidence: String = ""
    val refund_reason: String = ""
    val refund_balance_money: String = ""
    val refund_require_money: String = ""
    val refund_shipping_code: String = ""
    val refund_shipping_company: String = ""
    /**
     * Stays -1 when nothing assigns it, which sets it apart from a zero status.
     */
    val shipping_status: Int = -1
    var refund_time: Long = 0
}
