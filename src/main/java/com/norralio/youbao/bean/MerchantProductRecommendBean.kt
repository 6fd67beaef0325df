/*
 * Holds one product record with merchant, pricing, points, stock and auction fields. Every
 * property starts with an empty-string, zero or new-object default, and the class is Serializable.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class MerchantProductRecommendBean : Serializable, IRVListBean {
    var id = ""
    var created_at = 0L
    var updated_at = 0L
    var match_point = ""
    var verify_at = 0L
    var name = ""
    var picture = ""
    var price = ""
    var max_use_point = ""
    var point_exchange = ""
    var stock = ""
    var state = ""
    var view = ""
    var point_exchange_type = ""
    var integral_give_type = ""
    var give_point = ""
    var current_price = ""
    var merchant_id = ""
    var shipping_type = ""
    /**
     * Starts as a fresh MerchantBean, so each instance gets its own nested merchant object rather
     * than a shared or absent one.
     */
    var merchant = MerchantBean()
    var is_auction = 0
    var start_price = ""
    var bid_count = 0
    var cost_price = ""
    var market_price = ""
    var heat = ""
    var total_sales = ""
    var unit = ""
    var commission_proportion = ""
    var is_open_commission = 0
    var is_open_presell = 0
    var is_gift_bag = 0//是否为礼包 1：为平台礼包，2：为商家礼包
    var product_status = ""//1：预售 2：正常 3：失效
    var sketch = ""//商品描述语
    var is_virtual = 0
}
