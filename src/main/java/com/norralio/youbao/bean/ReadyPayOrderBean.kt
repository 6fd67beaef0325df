package com.norralio.youbao.bean

import java.io.Serializable

class ReadyPayOrderBean:Serializable {
    var num = 0//错误信息条数
    private set
    var status = false//是否错误
    private set
    var order: OrderTo? = null//订单数据
        private set
    var auction: AuctionTo? = null//出价结果
        private set
    /**
     * jump_type is a String, so match it against "0" to "4", not integers.
     */
    val jump_type = ""//跳转类型
    // jump_type 常量: 0: 参加拍卖  1: 失拍列表  2: 更新保证金  3: 充值 4: 展示错误信息
}
