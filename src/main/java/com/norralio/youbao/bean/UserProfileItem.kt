/*
 * Profile lookup result: result code, message, target account and items.
 */
package com.norralio.youbao.bean

class UserProfileItem {
    var ResultCode: Int = 0
        private set
    val ProfileItem: List<ProfileItem> = arrayListOf()
    val ResultInfo: String = ""
    val To_Account: String = ""
}
