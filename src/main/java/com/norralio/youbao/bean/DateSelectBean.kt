/*
 * Serializable data class holding a picked date and time as six mutable integers.
 */
package com.norralio.youbao.bean

import java.io.Serializable

data class DateSelectBean(
    var year: Int,
    var month: Int,
    var day: Int,
    var hour: Int,
    var minte: Int,
    var second: Int
) : Serializable
