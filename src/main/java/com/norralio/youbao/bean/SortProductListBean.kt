/*
 * Holds one product list entry, including auction bid and timing fields.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class SortProductListBean : Serializable,IRVListBean{
    val bid_count: Int = 0
    val end_date: Long = 0
    val is_auction: Int = 0
    val start_date: Long = 0
    val id: String = ""
    val name: String = ""
    val picture: String = ""
    val price: String = ""
    val total_sales: String = ""
    val commission_price: String = ""
    val current_price: String = "" //当前竞拍出最高价格
    var merchant: MerchantBean =MerchantBean()
    /**
     * Math.random() lies in [0,1), so multiplying by 3 and truncating gives index 0, 1 or 2, and
     * each instance gets 650, 430 or 480 at random.
     */
    var height: Int = arrayOf(650, 430, 480)[(Math.random() * 3).toInt()]
    var service_tags: List<ServiceTags> = ArrayList()
}
