/*
 * Holds a member's certification result: ids, name and number as strings, passed and passed_score
 * as Ints, and Long timestamps. All fields are read-only with empty or zero defaults.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class AuthInfoBean:Serializable{
    val id:String = ""
    val certify_id:String = ""
    val member_id:String = ""
    val cert_name:String = ""
    val cert_no:String = ""
    val passed_score:Int = 0
    val passed:Int = 0
    val created_at:Long = 0
    val updated_at:Long = 0
}
