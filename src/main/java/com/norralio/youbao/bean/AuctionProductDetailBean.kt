/*
 * Bundles a product with its bids, auction info and services into one Serializable list-item bean.
 * Each nested part defaults to an empty instance.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionProductDetailBean:Serializable, IRVListBean {
    var auction_bidding:MutableList<AuctionBidding> = ArrayList()//用户报价
    var auction_info:AuctionInfo= AuctionInfo()//商家报价
    var product:AuctionProduct= AuctionProduct()//拍品
    var merchant_collect_id:String = ""//商家收藏   "id": 6,    当没有是0
    var services:MutableList<Services> = ArrayList()
    var message_sum:Int = 0
}
