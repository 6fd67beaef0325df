package com.norralio.youbao.bean

import java.io.Serializable

/**
 * As a data class, equality and copy() cover every field below. Since all fields have defaults,
 * RedBagBean() builds an instance where envelope_status is 5 and all other numbers are 0.
 */
data class RedBagBean(
    var amount: Int = 0, //红包金额
    var denomination: String = "", //红包面额
    var grab_time: Long = 0L, // 开抢时间
    var id: String = "", //红包id
    var live_room_id: String = "", //直播间
    var note: String = "", //红包标题
    var preview_time: Long = 0L, //当前时间
    var receive_amount: Int = 0,
    var receive_denomination: String = "", //红包平台补贴
    var shop_id: String = "",
    var start_time: Int = 0, //预热时间
    var type: Int = 0, // 0 普通 1定时红包 2邀请商家
    var user_id: String = "",
    var anchorName: String = "",//主播名字
    var anchorHead: String = "",//主播头像
    var envelope_status:Int=5,//红包状态
    var is_invite: Int = 0,//是否关注
    var end_prview_time:Long=0,//结束预热时间
) : Serializable
