/*
 * Holds a store's home page data: identity, collect and fan counts, level, a ban flag with Ban
 * details, a share link, a description and its ProductListBean products.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable
import java.util.ArrayList

class StoreHomePageInfoBean : IRVListBean,Serializable{
    var authentication: String = ""
    var collect: String = ""
    var created_at: Long = 0
    var cover: String = ""
    var updated_at: Long = 0
    var fans_count: String = ""
    var id: String = ""
    /**
     * These flags and level are Int here, while the matching fields in StoreCollectionListBean are
     * strings.
     */
    var is_collected:Int = 0
    var is_ban:Int = 0
    var level:Int = 0
    var member_id: String = ""
    var products: List<ProductListBean> = ArrayList()
    var service_credit: String = ""
    var state: String = ""
    var title: String = ""
    var deposit: String = ""
    var myCollect: StoreCollection = StoreCollection()
    var share_url: String = ""
    var merchant_desc: String = ""
    var ban : Ban = Ban()
}
