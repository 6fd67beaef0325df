/*
 * Serializable list response holding two deposit totals as strings and a mutable list of deposit
 * records.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionBidRecognizanceListBean : Serializable, IRVListBean {
    var deposit_sum_1: String = ""   //	Double	已缴纳竞拍保证金总额
    var deposit_sum_3: String = ""   //	Double	已退款竞拍保证金总额
    var list: MutableList<AuctionBidRecognizance> = mutableListOf()
}
