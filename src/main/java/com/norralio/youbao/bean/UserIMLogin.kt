/*
 * Holds instant-messaging login fields. Only sdkAppID is numeric; it defaults to 0 and has a
 * private setter.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class UserIMLogin : Serializable{
    var sdkAppID = 0
        private set
    val accountType = ""
    val idPre = ""
    val accountModel = ""
    val userName = ""
    val userAvatar = ""
    val MemberId = ""
    val userSig = ""
}
