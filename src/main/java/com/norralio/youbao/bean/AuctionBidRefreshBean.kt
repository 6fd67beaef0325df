/*
 * Serializable refresh payload; auction info and bids start as a new AuctionInfo and an empty
 * list, never null.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

/**
 *
 * 竞拍刷新数据对象
 *
 */
class AuctionBidRefreshBean : Serializable, IRVListBean {
    var auction_info: AuctionInfo = AuctionInfo()
    var auction_bidding: MutableList<AuctionBidding> = mutableListOf()
}
