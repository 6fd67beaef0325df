/*
 * Holds a read-only certificate name and number, both defaulting to empty strings.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class OldAuthInfoBean : Serializable {
    val certName: String = ""
    val certNo: String = ""
}
