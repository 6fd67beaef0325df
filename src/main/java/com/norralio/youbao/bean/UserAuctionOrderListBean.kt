/*
 * Wraps a mutable list of auction orders, empty by default, as a list item.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class UserAuctionOrderListBean : Serializable, IRVListBean {
    val order: MutableList<AuctionOrderBean> = mutableListOf()
}
