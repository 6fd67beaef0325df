/*
 * Holds one list entry whose GoShopLive is created up front, so is_live and live_id can be read
 * without a null check.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

//首页拼接
class SingleBean: IRVListBean {

    var go_shop_live = GoShopLive()
    var is_expired = false//true 已结束
    var file_name: String = ""
    var content: String = ""
    var cate: Int = 0
    var sign: String = ""
    var search: Int = 0


    class GoShopLive {

        var is_live = false
        var live_id: String = ""
    }
}
