/*
 * Describes a live-room notice: room id, opening or closing direction, merchant, start time, live
 * type, title, cover, IM group, push and play URLs, share data, recovery time and ban reason.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class NoticeLiveBean : Serializable {
    /** 代表直播开场，停场等信息  */
    var direction = 0

    /** 直播间ID  */
    var live_room_id = 0

    var visit_num = 0
    var merchant = LiveMerchantListBean()
    var start_time: Long = 0

    /** 直播类型 1实名 2匿名  */
    var live_type = 0

    /** 直播间标题  */
    var title = ""

    /** 直播封面  */
    var cover_url = ""

    /** 消息群组id  */
    var im_group_id = ""

    /** 推流地址  */
    var push_url = ""

    /** 多码率播放地址  */
    var play_url = PlayUrlBean()

    /** 分享信息  */
    var share = LiveShareBean()

    /** 重连时间  */
    var live_recovery_time = 0

    /** 主播在系统封禁原因  */
    var live_ban_reason = ""

    var target_url = ""
}
