package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import a.tlib.utils.toint
import java.io.Serializable

class ProductListBean :IRVListBean,Serializable {
  var send_member_id = 0 //优宝id
  var is_auction = 0//1拍卖 0普通
   /**
    * Nests lists of its own type; product is val, so fill it rather than reassign it.
    */
   val product = mutableListOf<ProductListBean>()//数组
   var auction_products = mutableListOf<ProductListBean>()//拍品数组
   var products = mutableListOf<ProductListBean>()//拍品数组
   val id : String =""//商品id
    // Items may carry either id or product_id; an empty id yields product_id.
    get() = if (field.isEmpty()) product_id else field
   private  var product_id : String =""
 val name : String =""//名称
 val picture : String =""//头像
 val price : String =""//价格
 val stock : String =""//库存
 var sales : String =""//销量
 val start_price : String =""//起拍价
  get() = field.toint().toString()
 var isSelect :Boolean = false//是否被选中
 val current_price : String =""//当前价格
 var bid_count = 0//竞价次数
  private set
  get(){
   return field
 }

 var bid_price : String =""//可出价格
  /**
   * Returns bid_price passed through toint(), never the raw string.
   */
  get() = field.toint().toString()

  var end_time : Long =0//结束时间
  get(){
    // Falls back to end_date when end_time is 0: end_time 0 and end_date 500 give 500.
    return if (field == 0L) end_date else field
  }
  private var end_date : Long =0//结束时间
 var product_name : String =""//商品名
 var remainingTime : Long =0
 var currentSecond : Long =0
 var start_date : String =""//开始时间
 var sku_id : String =""
 var order_id : String =""//订单id
 var now_time : String =""//现在时间
 var order_status : Int =0 //订单支付状态 :0=未付款，1=已付款 ,2=申请退款,3=已退款,4=其他
 var cate_id : String =""//商品分类


}
