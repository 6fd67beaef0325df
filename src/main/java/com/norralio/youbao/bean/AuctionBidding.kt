package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuctionBidding : Serializable, IRVListBean {

    var id: String = ""
    var member_id: String = ""  // 用户ID
    var product_id: String = "" // 商品ID
    var bid_price: String = ""  // 竞拍价格
    /**
     * The default 0 matches the "latest bid" code, so an unset status cannot be told apart from
     * it.
     */
    var bid_status: Int = 0  // 竞拍状态 0 最新出价 1出价成功 2缴纳保证金 3出价失败 4退还保证金',
    var created_at: Long = 0    // 创建时间
    var updated_at: Long = 0   // 更新时间
    var head_portrait: String = ""   // 用户头像
    var nickname: String = ""   // 用户名称
}
