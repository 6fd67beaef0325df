/*
 * Pairs a share type string with its parameters, which start as a new ParamsShare rather than
 * null.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ShareBean  : Serializable {
    var type = ""
    var params = ParamsShare()
}
