/*
 * Models a category tree node whose child list nests further nodes; unlike most beans here, it is
 * not Serializable.
 */
package com.norralio.youbao.bean

class AuctionTypeBean {
    var id:String = ""
    var pid:String = ""
    var title:String = ""
    var level:String = ""
    var child:MutableList<AuctionTypeBean> = ArrayList()
}
