package com.norralio.youbao.bean

import java.io.Serializable

// 消息
class NoticeMessageBean : Serializable {
    // 消息
    var notice = 0

    /**
     * 官方消息 BY-》Message
     */
    var system = 0

    /**
     * 交易消息 BY-》Goods
     */
    var order = 0

    /**
     * 互动消息
     */
    var interact = 0

    /**
     * 拍卖消息
     */
    var auction = 0

    // 拍卖
    var auction_data = MsgTo()

    // 周边
    var order_data = MsgTo()

    // 系统
    var system_data = MsgTo()

    // 互动
    var interact_data = MsgTo()
}
