/*
 * Serializable data class pairing cate_name with an id that defaults to -1.
 */
package com.norralio.youbao.bean

import java.io.Serializable

data class LiveType(
        var cate_name: String = "",
        var id: Int = -1
): Serializable
