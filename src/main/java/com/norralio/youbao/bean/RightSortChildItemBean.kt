/*
 * Child category entry for the right-hand category list of merchant items; the two Long timestamps
 * and show_type default to zero, and every other field is a String that defaults to empty.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

/**
 * 商家拍品列表右侧分类子项的内容
 */
class RightSortChildItemBean : Serializable, IRVListBean {
    var created_at: Long = 0
    var show_type: Int = 0
    var updated_at: Long = 0
    var id: String = ""
    var merchant_id: String = ""
    var title: String = ""
    var cate_ids: String = ""
    var cover: String = ""
    var sort: String = ""
    var level: String = ""
    var pid: String = ""
    var tree: String = ""
    var index_block_status: String = ""
    var status: String = ""

}
