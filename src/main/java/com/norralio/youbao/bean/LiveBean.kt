/*
 * Holds the state of one live room as a Serializable object: identifiers, playback and push
 * addresses, anchor counters, moderation flags, auction and product entries, and nested share and
 * merchant data. Fields start as empty strings, zeros, false or fresh nested objects. Only coupon,
 * auction_product, product, myCollect and shopCollect are declared nullable. Reading url always
 * returns play_url.upd, so replacing play_url changes what url reports. A value assigned to url
 * stays in its backing field, but reads never return it.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 直播间信息
 */
class LiveBean : Serializable {
    var id = ""
    /**
     * Share is an inner class, so each Share holds a reference to the LiveBean that created it,
     * and serializing a Share also serializes that LiveBean.
     */
    var share = Share()

    /**
     * IM群组id
     */
    val im_group_id = ""

    /**
     * 直播间状态
     */
    var live_status = 0
    var cover_url = ""

    /**
     * 是否拍卖
     */
    var is_auction = 0
    /**
     * 拍卖中的商品
     */
    var auction_product: LiveIMMsgBean.Message? = null

    /**
     * 商家id
     */
    var merchant_id = ""

    /**
     * 播放地址
     */
    var play_url = PlayUrl()

    /**
     * 读取时始终返回 play_url 中的 upd 地址
     */
    var url = ""
        get() = play_url.upd

    /**
     * 访问量
     */
    val visit_num = 0

    /**
     * 粉丝数
     */
    val fans_count = 0
    /**
     * 点赞数
     */
    var praise = 0

    /**
     * 商家收藏数
     */
    val merchant_collect_num = 0

    var live_recovery_time:Long = 0

    /**
     * 直播开始时间
     */
    var start_time:Long = 0

    /**
     * 直播结束时间
     */
    var finishTime:Long = 0

    /**
     * 主播位置坐标
     */
    var position = ""

    /**
     * 镜头方向 1前置 2后置
     */
    var direction = 1

    /**
     * 是否被禁言
     */
    var user_forbidden = false

    /**
     * 是否被禁止直播
     */
    var room_forbidden = false

    /**
     * 关注红人名称
     */
    var fans_name = ""

    /**
     * 直播间id
     */
    var live_room_id = ""

    /**
     * 省份、城市
     */
    var province = ""
    var city = ""

    /**
     * 优惠券
     */
    var coupon: CouponBean?= null

    /**
     * 直播间分类
     */
    var cate_title = ""

    /**
     * 是否开播
     */
    var isBegin = false

    /**
     * 直播标题
     */
    var title = ""

    /**
     * 商家描述
     */
    var describable = ""

    /**
     * 收藏数
     */
    var collect_num = ""

    /**
     * 直播间禁止说话理由
     */
    var live_ban_reason=""

    /**
     * Starts as an empty MerchantBean, so Kotlin code reading merchant needs no null check.
     */
    var merchant = MerchantBean()

    /**
     * 直播结束跳转到商品列表的url
     */
    var target_url = ""

    /**
     * 推流地址
     */
    var push_url = ""

    /**
     * 横竖屏
     */
    var live_type = 0

    /**
     * 关注店铺
     */
    var myCollect: NoticeBean? = null

    /**
     * 店铺收藏信息
     */
    var shopCollect: StoreCollection?= null

    var shop_collect_status = false

    /**
     * 直播间商品
     */
    var product: LiveIMMsgBean.Message?= null

    var pos = 0


    /**
     * 分享数据补充
     */
    inner class Share : Serializable{
        /**
         * Every share field defaults to an empty string. Share does not override toString, so
         * LiveBean.toString prints it in the default Object form.
         */
        var title = ""
        var head = ""
        var merchantTitle = ""
        var img_url = ""
        var share_url = ""
        var share_path = ""
        var description = ""
        var city = ""
    }

    /**
     * Builds a debug string labelled UserIntoLiveBean from a subset of the fields. Nested
     * play_url, auction_product and merchant appear through their own toString.
     */
    override fun toString(): String {
        return "UserIntoLiveBean(id='$id', im_group_id='$im_group_id', shop_collect_status=$shop_collect_status, merchant_id='$merchant_id', play_url=$play_url, visit_num=$visit_num, " +
                "fans_count=$fans_count, praise=$praise, position='$position', direction=$direction, user_forbidden=$user_forbidden, room_forbidden=$room_forbidden, " +
                "fans_name='$fans_name', live_room_id='$live_room_id', is_auction=$is_auction, cover_url='$cover_url', auction_product=$auction_product, start_time=$start_time, myCollect=$myCollect, shopCollect=$shopCollect, pos=$pos, isBegin=$isBegin, share=$share, merchant=$merchant)"
    }


}
