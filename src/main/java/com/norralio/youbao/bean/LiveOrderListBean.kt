/*
 * One page of LiveOrderBean entries with page, page_size and duration.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class LiveOrderListBean : Serializable {
    var duration : Long = 0
    var page : Int = 0
    var page_size : Int = 0
    /**
     * Starts as an empty list rather than null.
     */
    var list : List<LiveOrderBean> = arrayListOf()
}
