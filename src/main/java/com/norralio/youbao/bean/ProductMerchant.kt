/*
 * Serializable, read-only merchant record; coordinates come as strings and must be parsed before
 * use as numbers.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class ProductMerchant:Serializable,IRVListBean {
    val address_details:String = ""//商户详细地址
    val address_name:String = ""//商户名称
    val cover:String = "" //商户图片
    val id:String = ""//商户id
    val latitude:String = ""//纬度
    val longitude:String = ""//经度
    val title:String = ""
}
