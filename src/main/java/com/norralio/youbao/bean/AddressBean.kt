/*
 * Serializable address record that also implements IRVListBean; every field is a read-only string
 * defaulting to empty, except created_at.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AddressBean : Serializable, IRVListBean {
    val address_details: String = ""
    val province_id: String = ""
    val city_id: String = ""
    val area_id: String = ""
    val status: String = ""
    val address_name: String = ""
    val updated_at: String = ""
    val mobile: String = ""
    val id: String = ""
    val member_id: String = ""
    val merchant_id: String = ""
    val realname: String = ""
    val home_phone: String = ""
    val zip_code: String = ""
    /**
     * is_default is kept as a string rather than a Boolean.
     */
    val is_default: String = ""
    /**
     * created_at is the only mutable, numeric field here and starts at 0.
     */
    var created_at: Long = 0
}
