/*
 * Groups order lines under a date string, in a mutable list that starts empty.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class StoreOrderCountListBean : IRVListBean, Serializable {
    val date: String = ""
    val list: MutableList<StoreOrderCountBean> = mutableListOf()
}
