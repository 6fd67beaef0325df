/*
 * Describes one message as a list item, with order and jump fields added. No field can be changed
 * from outside: the Strings are vals, and every Int and Long has a private setter and starts at 0.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class SystemMsgListBean : Serializable, IRVListBean {
    val member_id: String = ""
    var type: Int = 0
        private set
    val order_id: String = ""
    val id: String = ""
    val sku_id: String = ""
    var created_at: Long = 0
        private set
    val content: String = ""
    val action_id: String = ""
    val title: String = ""
    var is_jump: Int = 0
        private set
    var close_time: Long = 0
        private set
    var order_status: Int = 0
        private set
    var updated_at: Long = 0
        private set
}
