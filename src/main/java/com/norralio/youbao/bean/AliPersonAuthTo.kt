/*
 * Serializable result holding a nullable id and a privately set passed value.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class AliPersonAuthTo : Serializable {
    val id: String? = ""
    var passed: Int = 0
        private set
}
