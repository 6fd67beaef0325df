/*
 * Holds a message-center page: a title plus a list of Message entries, each carrying push title,
 * content and time.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

// 消息中心
class NewMessageBean : Serializable {
    var title: String = ""
    var list: List<Message> = mutableListOf()

    class Message : Serializable, IRVListBean {
        var push_content: String = ""
        var push_title: String = ""
        var time: String = ""

        // Every Message reports an empty last id.
        override fun getLastId(): String {
            return ""
        }
    }
}
