/*
 * Mutable serializable holder for one product's detail view. Counters and 0/1 flags are Ints,
 * prices and ids are Strings, and it carries image and SKU lists plus nested merchant, collection
 * and address objects. Every field has a non-null default except address.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class ProductDetailBean :Serializable,IRVListBean {
    var fans_count = 0//关注数量
    var stock = 0//库存数量
     /**
      * The only nullable field here, so read it with a null check.
      */
     var address:AddressBean? = null
    var sufficient_deposit_money =0 //保证金是否足够 0 否 1 是
    var total_sales =0
    var message_sum =0 //消息总量
    var is_gift_bag =0 //是否是礼包活动商品 1是 0无
    var cate_id : String = ""
    var shipping_type =0 //0到店自提 1快递配送
    var product_status =0 //商品状态 1正常  0失效
    /**
     * Empty list by default, so iterating needs no null check.
     */
    var covers : List<String> = mutableListOf()
    var id : String = ""
    var integral_give_type : String = ""
    var intro_text : String = ""//介绍
    var intro_covers : List<String> = mutableListOf()//商品图片数组
    /**
     * Prices are kept as text, so parse them before doing arithmetic.
     */
    var market_price : String = ""
    var merchant_id : String = ""
    var merchant : MerchantBean = MerchantBean()
    var myCollect : CollectionBean = CollectionBean()
    var name : String = ""
    var picture : String = ""
    var price : String = ""
    var commission_proportion: String=""//佣金比例

    var sku : List<SkuBean> = mutableListOf()
    var video_url : String = ""
    var commission_price : String = ""
    var share_url : String = ""//分享链接
    var share_path : String = ""//分享二维码链接
    var services : List<Services> = mutableListOf()
    var authentication : String = ""//认证
    var level : String = ""//等级
    var merchant_collect_id : String = ""
    var shipping_fee : String = ""
}
