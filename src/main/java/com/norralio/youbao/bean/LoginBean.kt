/*
 * Login result holding access_token, expiration_time and mobile, plus member, merchant and
 * liveAdmin objects.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LoginBean : Serializable, IRVListBean {
    val access_token : String = ""
    val expiration_time : String = ""
    val member : UserBean = UserBean()
    val mobile : String = ""
    val merchant : MerchantBean = MerchantBean()
    /**
     * Unlike the other fields, which are vals, liveAdmin can be reassigned.
     */
    var liveAdmin : LiveAdmin = LiveAdmin()
}
