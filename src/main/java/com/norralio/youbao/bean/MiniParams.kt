/*
 * Pairs a ghId string and a path string, both empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class MiniParams : Serializable {
    var ghId = ""
    var path = ""
}
