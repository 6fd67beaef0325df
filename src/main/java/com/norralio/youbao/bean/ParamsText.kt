/*
 * Serializable group of plain text parameters, each an empty string by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 普通文本参数
 */
class ParamsText : Serializable {
    var id = ""
    var token=""
    var text = ""
    var key1 = ""
    var key2 = ""
    var key3 = ""
    var type = ""
    var backUrl = ""

}
