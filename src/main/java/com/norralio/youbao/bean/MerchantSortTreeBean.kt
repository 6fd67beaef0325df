/*
 * Models one node of a category tree, where each node nests sub-nodes of the same type in two
 * separate lists.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class MerchantSortTreeBean : Serializable, IRVListBean {
    var id = ""
    var title = ""
    var cover = ""
    var pid = ""
    var min_deposit_price = ""
    var level = ""
    var auth_type = 0
    var child: MutableList<MerchantSortTreeBean> = mutableListOf()
    var children: MutableList<MerchantSortTreeBean> = mutableListOf()
}
