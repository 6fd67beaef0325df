/*
 * Holds one flash-sale list entry that can go through Java serialization and serve as a list item;
 * every numeric or flag value is kept as a string that defaults to empty.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class SeckillListBean : Serializable,IRVListBean{
    val commissionRate: String =""
    val cost_price: String =""
    val give_point: String =""
    val id: String =""
    val integral_give_type: String =""
    val is_open_commission: String =""
    val commission_price: String =""
    val is_open_presell: String =""
    val is_virtual: String =""
    val keywords: String =""
    val market_price: String =""
    val match_point: String =""
    val max_use_point: String =""
    /**
     * merchant starts as a new MerchantBean rather than null, so its fields can be read without a
     * null check; MerchantBean must also be Serializable for this whole object to serialize.
     */
    val merchant: MerchantBean =MerchantBean()
    val merchant_id: String =""
    val name: String =""
    val picture: String =""
    val point_exchange: String =""
    val point_exchange_type: String =""
    val price: String =""
    val shipping_type: String =""
    val sketch: String =""
    val stock: String =""
    val total_sales: String =""
    val unit: String =""
    val view: String =""
}
