/*
 * One complaint reason whose toString yields just its name, for example for display.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * Describe 投诉原因
 */
class ComplaintBean : Serializable {
    var id: String = ""
    var  name:String = ""

    override fun toString(): String {
        return name
    }
}
