/*
 * Type strings for custom live-room IM messages. Receivers match them by plain equality, so each
 * value must be spelled exactly as the server sends it. Adding a constant here has no effect until
 * a dispatcher handles it.
 */
package com.norralio.youbao.consts

/**
 * 直播间 IM 自定义消息的类型，与消息体 data.url 比较（IMHandler、LiveAct、PlayLiveFra2、StoreHomeAct 分发）。
 */
object MsgConst {
    const val AUCTION_BID_PRICE = "auction_bid_price"//出价
    const val AUCTION_CREATE = "auction_create"//开始拍卖
    const val AUCTION_FINISH = "auction_finish"//落槌
    const val BAN_CHAT = "ban_chat"//禁言
    const val ENTRY_ROOM_STEAMER_INFO = "entry_room_steamer_info"//进入直播间
    const val LIVE_ROOM_FOLLOW_STEAMER_INFO = "live_room_follow_steamer_info"//关注主播
    const val LIVE_ROOM_SHARE = "live_room_share"//分享直播间
    const val LIVE_ROOM_NUM_INFO = "live_room_num_info"//在线人数
    const val LIVE_ROOM_PRAISE = "live_room_praise"//点赞
    const val LIVE_ROOM_CLOSE_INFO = "live_room_close_info"//直播结束
    const val LIVE_ROOM_GOODS_ADDORDER_INFO = "live_room_goods_addorder_info"//下单
    const val LIVE_ROOM_GOODS_ADDCAR_INFO = "live_room_goods_addcar_info"//加购
    const val LIVE_PAY = "live_pay"//付款
    const val ONE_PRICE_UPLOAD = "one_price_upload"//一口价上架
    const val ONE_PRICE_DEL = "one_price_del"//一口价下架
    const val GOODS_SELL_OUT = "goods_sell_out"//售罄
    const val URL_LIVE_STREAM = "url_live_stream"//推流地址
}
