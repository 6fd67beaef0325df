/*
 * Serializable data class of pay-request fields that compares by value; package needs backticks
 * because it is a Kotlin keyword.
 */
package com.norralio.youbao.bean

import java.io.Serializable

data class PayConfig(
    var config: String,
    var appid: String,
    var noncestr: String,
    var `package`: String,
    var partnerid: String,
    var prepayid: String,
    var sign: String,
    var timestamp: Long
) : Serializable
