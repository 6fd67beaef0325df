/*
 * Bean for an auction item linked to a live stream; its four numeric fields can be read but not
 * assigned from outside the class.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 直播关联拍品
 */
class RelaseLiveGoodsBean : Serializable {
    val product_id: String = ""
    val sku_id: String = ""
    val product_name: String = ""
    val start_price: String = ""
    val current_price: String = ""
    val winner_member_id: String = ""
    val picture: String = ""
    /**
     * These values keep their zero defaults unless they are written inside the class or by
     * reflection.
     */
    var bid_count: Int = 0
        private set   //设置不让改变
    var end_date: Long = 0
        private set   //设置不让改变
    var is_auction: Int = 0
        private set   //设置不让改变
    var start_date: Long = 0
        private set   //设置不让改变
}
