/*
 * Describes one message as a list item. Title, type and action_id can be set from outside, while
 * content, the ids and both timestamps cannot.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class SystemMessageListBan : Serializable, IRVListBean {
    var created_at: Long = 0
        private set
    val content: String = ""
    val id: String = ""
    val member_id: String = ""
    var type: Int = 0
    var updated_at: Long = 0
        private set
    var action_id: String = ""
    var title: String = ""
}
