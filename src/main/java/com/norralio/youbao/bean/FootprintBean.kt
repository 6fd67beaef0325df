/*
 * Product card shown in a browsing list, holding prices, stock, auction timing, services and a bid
 * count.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class FootprintBean : Serializable, IRVListBean {

    val commission_proportion: String = ""
    val cost_price: String = ""
    val market_price: String = ""
    val picture: String = ""
    val price: String = ""

    val product_id: String = ""
    val product_name: String = ""
    val stock: String = ""
    val wholesale_price: String = ""
    val is_auction: Int = 0
    var merchant_title: String = ""
    var cover: String = ""
    /**
     * Picked once per instance: Math.random()*3 lies in [0,3), so toInt gives index 0, 1 or 2; for
     * example 0.7*3 = 2.1 gives index 2, which is 480.
     */
    var height: Int = intArrayOf(650, 430, 480)[(Math.random() * 3).toInt()]

    var services: MutableList<Services> = mutableListOf()

    val start_date: Long = 0

    val end_date: Long = 0

    var bid_count: Int = 0 // 出价次数
}
