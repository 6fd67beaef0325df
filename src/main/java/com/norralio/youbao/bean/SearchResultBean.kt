/*
 * Holds one search result for a list that pages by id; prices are kept as strings and counts as
 * integers.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

class SearchResultBean: IRVListBean {
    /**
     * The paging key is goods_id, so an item without an id returns an empty key.
     */
    override fun getLastId(): String = goods_id
    val ghost_count: Int = 0//刷单销量
    val number: Int = 0//销量
    val goods_id: String = ""
    val img: String = ""//图片
    var is_onshelf: String = ""//商品上架状态
    val market_price: String = ""//原价
    val name: String = ""
    val promote_price: String = ""//促销价
    val shop_price: String = ""//现价
    val split_money: String = ""//分销金额
    val tag: List<String> = ArrayList()//标签
}
