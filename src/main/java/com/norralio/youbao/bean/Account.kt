/*
 * Serializable account record; every field is a read-only string that defaults to empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 个人中心-我的页面
 */
class Account : Serializable {
    val id: String = ""
    val status: String = ""
    val level: String = ""
    val member_id: String = ""
    val merchant_id: String = ""
}
