/*
 * Payment prepay parameters; `package` is backquoted because package is a Kotlin keyword.
 */
package com.norralio.youbao.bean

data class Prepay(
    var appid: String = "",
    var noncestr: String = "",
    var `package`: String = "",
    var partnerid: String = "",
    var prepayid: String = "",
    var sign: String = "",
    var timestamp: String = ""
)
