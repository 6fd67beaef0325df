/*
 * Carries one read-only flag, is_bind, which defaults to 0 and so reads as unbound when no value
 * is given.
 */
package com.norralio.youbao.bean

import java.io.Serializable

//    "is_bind": 0    0：未绑定银行卡，1：已绑定银行卡
class BankBindBean:Serializable {
    val is_bind:Int=0
}
