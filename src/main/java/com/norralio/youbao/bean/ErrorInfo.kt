/*
 * Pair of rule and message strings, both empty by default; this class is not Serializable.
 */
package com.norralio.youbao.bean

class ErrorInfo {
    var rule: String = ""
    var message: String = ""
}
