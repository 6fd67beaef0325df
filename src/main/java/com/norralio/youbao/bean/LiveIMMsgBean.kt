/*
 * Models a live-room IM message. The outer data object carries sender details, display text and a
 * nested Message with auction, bid, product and counter fields. Gson's @SerializedName maps the
 * JSON key live_room_list_id onto room_id in both Data and Message. Fields start as empty strings,
 * zeros or fresh objects, so a partly filled message still gives non-null values.
 */
package com.norralio.youbao.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 直播间信息bean
 */
class LiveIMMsgBean : Serializable {
    var data = Data()

    class Data : Serializable {
        var __time = 0
        var is_anchor = 0
        /**
         * 端上判断是否是当前直播间
         */
        @SerializedName("live_room_list_id")
        var room_id = ""
        var message = Message()
        var url = ""
        var user_id = ""
        var headimg = ""
        var nick_name = ""
        var show_message = ""
    }

    class Message : Serializable {
        var bid_count = 0
        var create_from = 0 //1 ios  2 安卓
        /**
         * 未设置时取 end_time
         */
        var end_date:Long = 0
            get() {
                // Zero means unset. For example, end_date 0 with end_time 1500 reads as 1500,
                // while end_date 1200 reads as 1200. A real zero cannot be told apart from an
                // unset value.
                if (field == 0L) {
                    return end_time
                }
                return field
            }
        /**
         * Private and read only by the end_date getter, though reflection-based readers such as
         * Gson can still fill it.
         */
        private var end_time:Long = 0
        var is_auction = 0
        var now_time:Long = 0
        var start_date:Long = 0
        var type = 0
        /**
         * 观看人数
         */
        var visit_num = 0

        /**
         * 点赞数量
         */
        val praise = 0
        @SerializedName("live_room_list_id")
        var room_id = ""
        var bidding_member_id:String = ""  //出价人会员id
        /**
         * 高清大图
         */
        var picture = ""
        /**
         * 商品sku id
         */
        var sku_id = ""

        /**
         * 赢家member_id
         */
        var winner_member_id = ""
        var member_id = ""
        var send_member_id = ""
        /**
         * 粉丝数
         */
        var fans_count = ""
        var collect_num = ""
        var user_id = ""
        var show_message = ""
        var nickname = ""
        var headimg = ""


        var action = ""

        var price = ""

        var start_price = ""  //起拍价

        var product_id = ""  //商品id


        var product_name = ""

        var current_price = ""  //当前出价

        var bid_price = ""  //出价



        /**
         * Prints end_date through its getter, so the text shows the value after the end_time
         * fallback. It leaves out now_time, praise and collect_num.
         */
        override fun toString(): String {
            return  "Message(room_id='$room_id', bid_count=$bid_count, end_date=$end_date, picture='$picture', sku_id='$sku_id', " +
                    "start_date=$start_date, winner_member_id='$winner_member_id', member_id='$member_id', send_member_id='$send_member_id', fans_count='$fans_count', " +
                    "visit_num=$visit_num, user_id='$user_id', show_message='$show_message', nickname='$nickname', headimg='$headimg', type=$type, action='$action', price='$price', " +
                    "start_price='$start_price', is_auction=$is_auction, product_id='$product_id', product_name='$product_name', current_price='$current_price', bid_price='$bid_price', bidding_member_id='$bidding_member_id', create_from=$create_from)"
        }
    }
}
