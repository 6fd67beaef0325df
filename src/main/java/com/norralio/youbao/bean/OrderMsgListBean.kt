package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

/**
 * Most fields are read-only outside this class, either vals or vars with private setters, and
 * default to empty strings or 0.
 */
class OrderMsgListBean : Serializable, IRVListBean {
    val id = ""
    var num = 0
        private set

    // 用户Id
    val member_id = ""

    // 内容
    val content = ""

    // 信息标题
    val title = ""

    // 商品标题
    val product_name = ""

    // 商品图片
    val product_picture = ""

    /**
     * The amount is kept as a String, like the other money fields in these beans.
     */
    val product_original_money = ""

    // 订单Id
    val order_id = ""

    // 信息类型
    var type = 0
        private set

    // 其他消息
    val action_id = ""

    /**
     * 0正常 1已关闭
     */
    var order_status = 0
        private set

    // 关闭时间
    var close_time: Long = 0
        private set

    // createTime
    var created_at: Long = 0L
        private set

    // update
    var updated_at: Long = 0L
        private set

    // 属性
    var is_jump = 0
        private set

    // 商品skuId
    val sku_id = ""

    /**
     * 0 联系客服
     * 1 删除订单
     * 2 取消订单
     * 3 再次购买
     * 4 评价商品
     */
    var button_type = 0
        private set
}
