/*
 * Adds list-row fields (avatar, last message, time, unread count, group flag) to the IM UI kit's
 * conversation record.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class ChatBean: ConversationInfo, IRVListBean {
    var head = ""
    var msg = ""
    var time:Long = 0
    var count = 0   // 会话未读消息数量
    var isGroup = 0   // 会话类型
    constructor()
    /**
     * Fills inherited id and title too; title may be null, defaulting empty.
     */
    constructor(id: String, title: String? = "", head: String, time: Long, count: Int, msg: String, isGroup: Int) {
        this.id = id
        this.title = title
        this.head = head
        this.time = time
        this.count = count
        this.msg = msg
        this.isGroup = isGroup
    }
}
