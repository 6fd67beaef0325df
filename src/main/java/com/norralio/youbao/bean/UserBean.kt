/*
 * Holds a user profile as read-only String fields, timestamps and ids included. Level is the only
 * Int: it defaults to 0 and has a private setter, so only this class can change it. Every String
 * starts empty rather than null.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class UserBean : Serializable, IRVListBean {
    var level = 0
        private set
    val nickname: String = ""
    val username: String = ""
    val home_phone: String = ""
    val updated_at: String = ""
    val type: String = ""
    val province_id: String = ""
    val id: String = ""
    val realname: String = ""
    val created_at: String = ""
    val last_time: String = ""
    val merchant_id: String = ""
    val tree: String = ""
    val city_id: String = ""
    val promo_code: String = ""
    val mobile: String = ""
    val status: String = ""
    val area_id: String = ""
    val role: String = ""
    val head_portrait: String = ""
    val visit_count: String = ""
    val pid: String = ""
    val email: String = ""
}
