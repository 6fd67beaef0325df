/*
 * Describes one entry in the non-special-session auction list: id, name, picture, several prices,
 * heat, bid count and an auction flag.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

/**
 * 非专场拍卖专用
 */
class NoAuctionListBean : Serializable, IRVListBean {

    val id = ""

    val name = ""

    val picture = ""

    val price = ""

    // 市场价
    val market_price = ""

    // 佣金价
    val commission_price = ""

    // 热度
    val heat = ""

    // 当前价
    val current_price = ""

    var bid_count = 0
        private set

    var is_auction = 0
        private set

}
