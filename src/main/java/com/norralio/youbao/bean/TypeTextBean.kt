/*
 * Pairs a type string with a ParamsText payload; both can be replaced publicly.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class TypeTextBean : Serializable {
    var type: String = ""
    var params: ParamsText = ParamsText()
}
