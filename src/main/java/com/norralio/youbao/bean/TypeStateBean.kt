/*
 * Pairs a type string with a ParamsState payload; both can be replaced publicly.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class TypeStateBean : Serializable {
    var type: String = ""
    var params: ParamsState = ParamsState()
}
