/*
 * Holds one recommended merchant, with string fields for profile, counts and flags and a list of
 * NoAuctionListBean products.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class RecommendMerchantBean : Serializable, IRVListBean {
    /**
     * Text fields default to a single space, not an empty string, so an isEmpty check on an unset
     * value returns false.
     */
    val id: String = " "
    val member_id: String = " "
    val title: String = " "
    val cover: String = " "
    val level: String = " "
    val service_credit: String = " "
    val collect: String = " "
    val deposit_money: String = " "
    val state: String = " "
    val created_at: String = " "
    val updated_at: String = " "
    val authentication: String = " "
    val fans_count: String = " "
    val  is_collected: String = " "
    val  myCollect: String = " "
    val  product: List<NoAuctionListBean> = mutableListOf()
}
