/*
 * Wraps a list of deposit records together with two summary totals that are kept as strings.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionRecognizanceListBean:Serializable, IRVListBean {
    //保证金总额
    val deposit_sum_1:String = ""
    //退款保证金
    val deposit_sum_3:String = ""
    /**
     * Defaults to an empty read-only list.
     */
    val list:List<AuctionRecognizanceBean> = ArrayList()
}
