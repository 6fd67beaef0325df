/*
 * Pairs a type string with MiniParams parameters, which start non-null so callers can fill them in
 * directly.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ShareMiniBean : Serializable {
    var type = ""
    var params = MiniParams()
}
