/*
 * Holds one message record whose val fields and private-setter fields cannot be reassigned from
 * outside the class.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class MsgTo : Serializable {
    val id = ""
    val member_id = ""
    val content = ""
    val action_id = ""
    var type = 0
        private set
    var created_at = 0L
        private set
    var updated_at = 0L
        private set
}
