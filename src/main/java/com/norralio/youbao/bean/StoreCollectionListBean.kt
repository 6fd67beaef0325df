/*
 * Describes a store as shown in a collection list: title, cover, level, counts, deposit and
 * credit, the viewer's collect entry and the store's NoAuctionListBean products.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable
import java.util.ArrayList

class StoreCollectionListBean : Serializable,IRVListBean{
    val authentication: String = ""
    val collect: String = ""
    var created_at: Long=0
        private set

    val member_id: String = ""
    /**
     * Starts as an empty StoreCollection, and products as an empty list, so neither holds null
     * before data is filled in.
     */
    val myCollect: StoreCollection =
        StoreCollection()
    val product_count: String = ""
    val products: List<NoAuctionListBean> =
        ArrayList()
    val service_credit: String = ""
    val state: String = ""
    val cover: String=""
    val deposit_money: String=""
    val fans_count: String=""
    val is_collected: String=""
    val level: String=""
    val id: String=""
    val title: String=""
    var updated_at: Long=0
        private set
}
