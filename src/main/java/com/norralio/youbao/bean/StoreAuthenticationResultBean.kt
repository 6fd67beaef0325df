/*
 * Carries an authentication record together with its result. Beyond the personal card data it
 * holds the company name, license, contact mobile, a remark and a numeric status.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class StoreAuthenticationResultBean : IRVListBean, Serializable
{
    // Here auth_type is an Int, while in StoreAuthenticationBean it is a String.
    val auth_type: Int=0
    val card_back: String=""
    val card_front: String=""
    val card_hand: String=""
    val card_in: String=""
    val card_type: String=""
    val company_name: String=""
    var created_at:Long=0
        private set
    val id: String=""
    val id_card: String=""
    val license: String=""
    val member_id: String=""
    val merchant_id: String=""
    val mobile: String=""
    val real_name: String=""
    val remark: String=""
    val status:Int = 0
    var updated_at:Long=0
        private set
    val valid_time: String = ""
    val wx_qrcode: String=""
}
