/*
 * Holds priority, msginfo and res together; toString prints all three values.
 */
package com.norralio.youbao.bean

class LiveIntoMsgBean(var priority: Int, var msginfo: String, var res: Int) {
    override fun toString(): String {
        return "LiveIntoMsgBean(priority=$priority, msginfo='$msginfo', res=$res)"
    }
}
