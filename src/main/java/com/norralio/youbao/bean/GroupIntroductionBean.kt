/*
 * Serializable set of member and merchant identity fields, all read-only and empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class GroupIntroductionBean: Serializable {

    val nickname: String = ""
    val member_id: String = ""
    val merchant_id: String = ""
    val head_portrait: String = ""
}
