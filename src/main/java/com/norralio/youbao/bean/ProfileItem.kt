/*
 * Plain pair of Tag and Value strings, both empty by default.
 */
package com.norralio.youbao.bean

class ProfileItem {
    val Tag: String = ""
    val Value: String = ""

}
