/*
 * Wraps a single config string that starts empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class Config : Serializable {
    var config: String = ""
}
