/*
 * Serializable holder of a single upd string, empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class PlayUrl : Serializable {
    var upd: String = ""
}
