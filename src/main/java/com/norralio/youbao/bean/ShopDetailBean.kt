/*
 * Holds the details of one shop; room_info is its only nullable field.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ShopDetailBean : Serializable{
    val is_ban: Boolean = false
    var is_collected: Boolean = false
    var room_info: LiveBean? = null
    val sufficient_deposit_money: Int = 0
    val deposit = ""
    val collect = ""
    val authentication  = ""

    /**
     * The getter returns the default greeting whenever the stored value is empty, so setting an
     * empty string still reads back as the greeting.
     */
    var desc = "感谢您的来访！"
        get() = if (field.isEmpty()) "感谢您的来访！" else field
    val merchant_desc =""
    val member_id =""
    val level =""
    val service_credit =""
    var ban: Ban=Ban()
    var title = ""
    var share_url = ""
    var share_path = ""
    var cover: String =""
}
