/*
 * Summarizes an order for sending over IM: ids, product name, picture and money, order, auction
 * and refund statuses, and creation time.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

/**
 *  发送im订单信息类
 */
class OrderListWithIMBean : Serializable, IRVListBean {
    var id = ""
    var order_sn = ""
    var product_name = ""
    var product_picture = ""
    var product_money = ""
    var order_status = 0
    var is_auction = 0
    var created_at = ""
    var refund_status = 0
}
