/*
 * Serializable record of a chat session between a buyer and a merchant, with group id, status and
 * timestamps.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ChatUserInfo : Serializable {
    /**
     * Created eagerly and never reassigned, so info is never null.
     */
    val info = Info()
    var chat_status = 0
    var created_at = 0
    var id = 0
    var im_group_id = ""
    var member_id = ""
    var merchant_cover = ""
    var merchant_id = ""
    var merchant_logo = ""
    var merchant_title = ""
    var last_msg_time = 0
    var status = 0
    val type = 0
    var updated_at = 0
    val merchant_member_id = ""
    val merchant_im_account_id = ""
    val buyer_im_account_id = ""
    val buyer_head_portrait = ""
    val buyer_nickname = ""
    val buyer_merchant_id = ""
}
