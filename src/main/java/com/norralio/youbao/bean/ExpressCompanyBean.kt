/*
 * Shipping carrier entry for a selectable list, where every server field is a read-only val.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class ExpressCompanyBean : Serializable, IRVListBean {

    val cover: String = ""
    val created_at: Long = 0
    val express_no: String = ""
    val id: String = "'"

    val is_default: String = ""
    val merchant_id: String = ""
    val mobile: String = ""
    val sort: String = ""
    val status: String = ""
    val title: String = ""
    val updated_at: String = ""

    /**
     * This is the only var, so list code can toggle the selection without changing the carrier
     * data.
     */
    var select: Boolean = false
}
