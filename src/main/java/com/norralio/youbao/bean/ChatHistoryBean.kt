package com.norralio.youbao.bean

/**
 * @Description: im聊天记录
 */
data class ChatHistoryBean(
    var head_portrait: String = "",
    var im_account_id: String = "",
    var is_anchor: Int = 0,
    var member_id: String = "",
    var message: String = "",
    var nickname: String = "",
    var time: Int = 0
)
