package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class ProductManagerBean :Serializable,IRVListBean {
    val commissionRate:String = ""
    val commission_price:String = ""
    val commission_proportion:String = "" //商品 佣金比例
    val cost_price:String = ""//默认成本价
    val give_point:String = ""//赠送优宝
    val id:String = ""//id
    val integral_give_type:String = ""//优宝赠送方式
    /**
     * is_auction is an Int while the other flags here are strings; compare each by its own type.
     */
    val is_auction:Int = 0 //是否拍卖
    val is_open_commission:String = ""//是否开启分销
    val is_open_presell:String = ""//是否开启预售
    val is_virtual:String = ""//是否虚拟商品
    val keywords:String = ""//关键字
    val market_price:String = ""//市场价格
    val match_point:String = ""//可匹配优宝
    val max_use_point:String = ""//最高可用优宝
    /**
     * Starts as an empty ProductMerchant, so it is not null by default.
     */
    val merchant:ProductMerchant = ProductMerchant()//商户
    val merchant_id:String = ""//商户id
    val name:String = ""//商品名称
    val order_count:String = ""//订单数量
    val picture:String = ""//图片
    val point_exchange:String = ""//优宝兑换
    val point_exchange_type:String = ""//兑换类型
    val price:String = ""//价格
    val product_status:String = ""//状态
    val shipping_type:String = ""//配送方式
    val sketch:String = ""//描述
    val stock:String = ""//库存
    val total_sales:String = ""//销量
    val unit:String = ""//单位
    val start_price:String = ""//起拍价
    val current_price:String = ""//当前价格
    /**
     * bid_count is a String here but an Int in ProductListBean.
     */
    val bid_count:String = ""//竞价数量

    val reason:String = ""//不通过原因
    /**
     * Setter is private, so callers can read the state code but not change it.
     */
    var state:Int = 0//状态  0已提审  1已通过 2拒绝 3待提审 4已到期 5下架
    private set
    var view:Int = 0//阅览总数
        private set
    var message_sum:Int = 0
        private set

    var created_at:Long = 0L//创建时间
    private set
    var verify_at:Long = 0L
    private set
    var updated_at:Long = 0L
    private set
}
