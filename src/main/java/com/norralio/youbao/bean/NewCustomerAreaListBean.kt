/*
 * Groups a product list with coupon texts; product_list and jump_link are read-only, and end_time
 * has a private setter.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class NewCustomerAreaListBean : Serializable, IRVListBean {
    val product_list = mutableListOf<NoAuctionListBean>()
    val jump_link = ""
    var coupon_name = ""
    var coupon_money = ""
    var product_button_text = ""
    var end_time = 0L
        private set
}
