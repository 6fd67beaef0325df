/*
 * Models one entry of a mixed home feed, either an auction product or a live room, and derives a
 * view type for a multi-type adapter from array_type and live_status.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class HomeTrendListBean : Serializable, IRVListBean, MultiItemEntity {
    var array_type: Int = 0
    val heat = ""
    val id = ""
    val name = ""
    val picture = ""

    //拍卖区
    val price = ""
    val commission_price = ""
    var bid_count: Int = 0
        private set
    var end_date: Long = 0// 结束时间
        private set
    var start_date: Long = 0// 开始时间
        private set
    var visit_num: Int = 0
    /**
     * No setter exists, so outside code can only read this.
     */
    var is_auction = 0
        private set

    val current_price = ""
    var bannerProductList: MutableList<BannerDataInfo> = mutableListOf()// 需要轮播的商品

    //直播间
    val cover_url = ""// 直播封面
    val merchant_title = ""// 直播中商家标题
    val merchant_cover = ""// 商家封面
    val title = ""//直播标题
    val live_room_id = ""
    var live_status:Int = 0//直播状态

    //直播间播放地址
    var play_url: PlayUrl = PlayUrl()

    /**
     * Each instance picks one of three heights at random when it is created, so two objects built
     * from the same data can differ.
     */
    var height = arrayOf(650, 430, 480)[(Math.random() * 3).toInt()]

    var merchant: MerchantBean = MerchantBean()
    var service_tags = mutableListOf<ServiceTags>()// 商品标签

    override fun getLastId(): String {
        return ""
    }

    /**
     * Only array_type 2 is remapped: array_type 2 with live_status 0 yields type 3, while
     * live_status 10 or any other status keeps 2.
     */
    override val itemType: Int get() {
        return if (array_type == 2){
            if (live_status == 0){
                3
            }else if (live_status == 10){
                2
            }else{
                array_type
            }
        }else{
            array_type
        }
    }
}
