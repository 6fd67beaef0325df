package com.norralio.youbao.bean

import java.io.Serializable

/**
 * @Description: IM聊天商品详情
 */
data class ChatProductDetailInfoBean(
    var title: String = "",
    var desc: String = "",
    var note: String = "",
    var picture: String = ""
) : Serializable
