/*
 * Message tied to a product, naming sender and receiver with nickname and portrait, plus the
 * content and flags.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class GoodsMsgBean: Serializable, IRVListBean {
    var action_id: String = ""
    var is_auction: Int = 0
    var is_jump: Int = 0
    var member_id: String = ""
    var status: String = ""
    var to_member_id: String = ""
    var type: Int = 0
    var content: String = ""
    var nickname: String = ""
    var head_portrait: String = ""
    var to_nickname: String = ""
    var product_picture: String = ""
    var data_type: Int = 0
    /**
     * Unlike the Long timestamps in the other beans, created_at is kept here as a String.
     */
    var created_at: String = ""
}
