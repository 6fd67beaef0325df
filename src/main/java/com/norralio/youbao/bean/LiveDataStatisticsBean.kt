/*
 * Describes one past live session for a statistics list: its room list id, title, start time,
 * duration, viewer count and order totals, with order_money kept as a string.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LiveDataStatisticsBean : Serializable, IRVListBean{
    /**
     * 直播间列表id
     */
    var live_room_list_id = ""

    /**
     * 直播间标题
     */
    var title = ""

    /**
     * 开播时间
     */
    var live_start_time:Long = 0

    /**
     * 直播时长
     */
    var duration:Long = 0

    /**
     * 观看人数
     */
    var visit_num = 0

    /**
     * 订单总额
     */
    var order_money = ""

    /**
     * 订单总数
     */
    var order_count = 0

}
