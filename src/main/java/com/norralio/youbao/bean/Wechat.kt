/*
 * Serializable record of a linked WeChat account with its profile, owner ids and status.
 * updated_at is a Long with a private setter, while created_at stays a string.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class Wechat : Serializable {
    val city: String = ""
    val created_at: String = ""
    val head_portrait: String = ""//头像
    val id: String = ""
    val member_id: String = ""
    val merchant_id: String = ""
    val nickname: String = ""//昵称
    val oauth_client: String = ""//微信名称
    val oauth_client_user_id: String = ""
    val province: String = ""
    var updated_at: Long = 0L //时间戳
        private set
    val status: String = ""//账号状态 0:已授权;-1:未授权
    val unionid: String = "" //微信唯一id
}
