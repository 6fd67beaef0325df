/*
 * Serializable after-service record implementing IRVListBean, with nullable string ids and
 * privately set timestamps and refund status.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AfterServiceDetailBean : Serializable, IRVListBean {
    val id: String? = ""
    val order_id: String? = ""
    val app_id: String? = ""
    val action: String? = ""
    /**
     * status starts at -1, while refund_status starts at 0.
     */
    val status: Int = -1
    var created_at: Long = 0
        private set
    val action_member_id: String? = ""//userid
    var updated_at: Long = 0
        private set
    var refund_status: Int = 0
        private set
}
