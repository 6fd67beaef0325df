/*
 * Models a collected merchant for a multi-type list, with its itemType set through the
 * constructor; it can nest a list of further merchants and carries the merchant's products.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * Describe 收藏商家
 */
class CollectMerchantBean(override var itemType: Int) : Serializable, IRVListBean, MultiItemEntity {

    /**
     * Apart from itemType, this is the only field that can be reassigned.
     */
    var is_collected: Int = 0
    /**
     * Holds beans of this same type and starts empty.
     */
    val list: MutableList<CollectMerchantBean> = mutableListOf()

    val id: String = ""
    val member_id: String = ""
    val title: String = ""
    val cover: String = ""
    val level: String = ""  //店铺等级 1:普通店铺 ,2:黄金店铺 ,3:钻石店铺
    val service_credit: String = ""
    val collect: String = ""
    val deposit_money: String = ""
    val state: String = ""
    val created_at: String = ""
    val updated_at: String = ""
    val authentication: String = ""
    val fans_count: String = ""
    val myCollect: MyCollect = MyCollect()
    val products: MutableList<NoAuctionListBean> = mutableListOf()
    val product_count: String = ""

}
