/*
 * Groups DateSelectBean entries under one day label.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class AuctionTimeDayTo:Serializable {
    var day:String = ""
    var child:MutableList<DateSelectBean> = ArrayList()

    /**
     * This is the only constructor, so both values are required; the list is stored by reference,
     * not copied.
     */
    constructor(day:String,child:MutableList<DateSelectBean>){
        this.day = day
        this.child = child
    }
}
