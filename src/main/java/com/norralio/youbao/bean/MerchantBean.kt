/*
 * Describes a merchant together with its owner, location, shop figures and ban state as a
 * serializable object, with a non-null default for every field.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class MerchantBean : Serializable {
    val id = ""
    val title = ""
    val cover = ""
    val address_name = ""
    val address_details = ""
    val longitude = ""
    val latitude = ""
    /**
     * member_id is var while the identity fields around it are val, so it is the only one of them
     * that can be reassigned after construction.
     */
    var member_id = ""
    val head_portrait = ""
    val nickname = ""
    val level = 0
    /**
     * order_synthesize_num and ban are nested objects built at construction, so their fields can
     * be read without null checks.
     */
    val order_synthesize_num = OrderSynthesizeNum()
    val promo_code = ""
    val sales_money = ""
    val total_commission_money = ""
    val total_user_money = ""
    val shop_level = 0
    val deposit_money = ""
    var authentication = ""
    var is_ban = false
    var ban = Ban()
    var banner = ""
    var cate_id = ""
    var collect = ""
    /**
     * created_at and updated_at are Long, whereas the money amounts above are kept as strings.
     */
    var created_at: Long = 0
    var description = ""
    var end_time = ""
    var mobile = ""
    var qrcode = ""
    var service_credit = ""
    var sort = ""
    var start_time = ""
    var state = ""
    var status = ""
    var updated_at: Long = 0
    val user_level = 0
    var logo = ""
}
