/*
 * Serializable page of draft AuctionInfo items plus a last_id string, both empty by default.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class DraftBoxListBean : Serializable, IRVListBean {
    var last_id = ""
    var product =mutableListOf<AuctionInfo>()
}
