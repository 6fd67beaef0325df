/*
 * Declares the backend endpoints as Retrofit methods, each returning an RxJava Single of
 * ResWrapper around the parsed body type, and builds the shared normalApi client from them. Forms
 * send @Field or @FieldMap values, and GETs use @Query or @QueryMap. Default arguments such as
 * LiveBiz.roomId or AppUtil.getVersionName() are evaluated at each call, not when the client is
 * built. A Single sends its request only when it is subscribed.
 */
package com.norralio.youbao.api

import a.tlib.utils.AppUtil
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.cache.TCache
import a.tlib.utils.retrofit.converter.UpLoadFileType
import a.tlib.utils.retrofit.RetrofitService

import android.util.ArrayMap

import com.norralio.youbao.bean.AccountIndexBean
import com.norralio.youbao.bean.AddressBean
import com.norralio.youbao.bean.AfterServiceDetailBean
import com.norralio.youbao.bean.ApplyDetailBean
import com.norralio.youbao.bean.AuctionBidRecognizanceListBean
import com.norralio.youbao.bean.AuctionBidRefreshBean
import com.norralio.youbao.bean.AuctionBidding
import com.norralio.youbao.bean.AuctionMsgListBean
import com.norralio.youbao.bean.AuctionOrderListBean
import com.norralio.youbao.bean.AuctionProductDetailBean
import com.norralio.youbao.bean.AuctionRecognizanceListBean
import com.norralio.youbao.bean.AuctionTypeBean
import com.norralio.youbao.bean.AuthInfoBean
import com.norralio.youbao.bean.AuthTypeListBean
import com.norralio.youbao.bean.AuthencationDetailInfoBean
import com.norralio.youbao.bean.BankInfoBean
import com.norralio.youbao.bean.BannerBean
import com.norralio.youbao.bean.ChatHistoryBean
import com.norralio.youbao.bean.ChatUserInfo
import com.norralio.youbao.bean.CityBean
import com.norralio.youbao.bean.CollectMerchantBean
import com.norralio.youbao.bean.CollectionBean
import com.norralio.youbao.bean.CommentBean
import com.norralio.youbao.bean.ComplaintBean
import com.norralio.youbao.bean.CouponListBean
import com.norralio.youbao.bean.CreateLuckyBagBean
import com.norralio.youbao.bean.CreateProductOrderBean
import com.norralio.youbao.bean.CurrentLiveBean
import com.norralio.youbao.bean.DraftBoxListBean
import com.norralio.youbao.bean.ExpressBean
import com.norralio.youbao.bean.ExpressCompanyBean
import com.norralio.youbao.bean.FootprintListBean
import com.norralio.youbao.bean.GoodsMsgBean
import com.norralio.youbao.bean.HomeBannerListBean
import com.norralio.youbao.bean.HomeLiveResourceBean
import com.norralio.youbao.bean.HomePagePopupBean
import com.norralio.youbao.bean.HomeTrendListBean
import com.norralio.youbao.bean.IndexSubjectBean
import com.norralio.youbao.bean.LeftSortBean
import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.bean.LiveDataStatisticsListBean
import com.norralio.youbao.bean.LiveOrderListBean
import com.norralio.youbao.bean.LoginBean
import com.norralio.youbao.bean.LuckyBagGetListBean
import com.norralio.youbao.bean.LuckyBagHistoryListBean
import com.norralio.youbao.bean.MerchantAuctionListBean
import com.norralio.youbao.bean.MerchantBean
import com.norralio.youbao.bean.MerchantLiveInfoBean
import com.norralio.youbao.bean.MerchantLuckyBagDetailList
import com.norralio.youbao.bean.MerchantLuckyBagMoneyListBean
import com.norralio.youbao.bean.MerchantProductRecommendBean
import com.norralio.youbao.bean.MerchantSortTreeBean
import com.norralio.youbao.bean.MineBidListBean
import com.norralio.youbao.bean.NewCustomerAreaListBean
import com.norralio.youbao.bean.NoAuctionListBean
import com.norralio.youbao.bean.NoticeMessageBean
import com.norralio.youbao.bean.OldAuthInfoBean
import com.norralio.youbao.bean.OrderCommentBean
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.bean.OrderListWithIMBean
import com.norralio.youbao.bean.OrderMsgListBean
import com.norralio.youbao.bean.PayAliStateCallbackBean
import com.norralio.youbao.bean.PayStateCallbackBean
import com.norralio.youbao.bean.ProductDetailBean
import com.norralio.youbao.bean.ProductInfo
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.bean.ProductManagerBean
import com.norralio.youbao.bean.ReadyPayOrderBean
import com.norralio.youbao.bean.RecognizanceItemisedListBean
import com.norralio.youbao.bean.RelaseLiveGoodsBean
import com.norralio.youbao.bean.SearchListBean
import com.norralio.youbao.bean.SeckillListBean
import com.norralio.youbao.bean.Services
import com.norralio.youbao.bean.ShopDetailBean
import com.norralio.youbao.bean.ShopLevelBean
import com.norralio.youbao.bean.SingleBean
import com.norralio.youbao.bean.SmartVerifyBean
import com.norralio.youbao.bean.SortProductListBean
import com.norralio.youbao.bean.StoreAuthenticationBean
import com.norralio.youbao.bean.StoreAuthenticationResultBean
import com.norralio.youbao.bean.StoreCollection
import com.norralio.youbao.bean.StoreCollectionListBean
import com.norralio.youbao.bean.StoreCommissionListBean
import com.norralio.youbao.bean.StoreHomePageInfoBean
import com.norralio.youbao.bean.StoreMainSortBean
import com.norralio.youbao.bean.StoreManagerInfoBean
import com.norralio.youbao.bean.StoreOrderCountListBean
import com.norralio.youbao.bean.StoreSettingInfoBean
import com.norralio.youbao.bean.SystemMessageListBan
import com.norralio.youbao.bean.SystemMsgListBean
import com.norralio.youbao.bean.UploadImageBean
import com.norralio.youbao.bean.UserAccountMoneyListBean
import com.norralio.youbao.bean.UserAuctionOrderListBean
import com.norralio.youbao.bean.UserChatMerchantIdBean
import com.norralio.youbao.bean.UserIMLoginInfo
import com.norralio.youbao.bean.UserProfileBean
import com.norralio.youbao.bean.VersionBean
import com.norralio.youbao.bean.WithdrawStateBean
import com.norralio.youbao.biz.LiveBiz

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface NormalApi {

    //配置信息
    //一键注册、登录
    @POST("api/v1/site/sy-login")
    @FormUrlEncoded
    fun oneKeyLogin(@Field("token") token: String, @Field("platform") platform: String = "android", @Field("group") group: String = "android"): Single<ResWrapper<LoginBean>>

    //微信登录
    @POST("api/v1/site/wx-login")
    @FormUrlEncoded
    fun wechatLogin(@FieldMap requestMap: MutableMap<String, Any>): Single<ResWrapper<LoginBean>>

    //验证码登录
    @POST("api/v1/site/mobile-login")
    @FormUrlEncoded
    fun phoneLogin(@Field("mobile") mobile: String, @Field("code") code: String, @Field("group") group: String = "android"): Single<ResWrapper<LoginBean>>

    //邀请码绑定
    @POST("api/v1/site/bind-code")
    @FormUrlEncoded
    fun bindInviteCode(@Field("mobile")mobile:String, @Field("promoCode")code:String, @Field("group")group:String = "android"): Single<ResWrapper<LoginBean>>

    //绑定微信登录
    @POST("api/v1/site/wx-bind")
    @FormUrlEncoded
    fun bindWechat(@FieldMap requestMap: MutableMap<String, Any>): Single<ResWrapper<LoginBean>>

    //返回短信验证码状态
    @POST("api/v1/site/sms-code")
    @FormUrlEncoded
    fun sendSmsCode(@Field("mobile") mobile: String, @Field("usage") usage: String = "login"): Single<ResWrapper<Any>>

    //注销用户
    @POST("api/v1/site/delete-user")
    fun unsubscribe(): Single<ResWrapper<Any>>

    //返回用户信息
    @GET("api/v1/member/member/index")
    fun personalProfile(): Single<ResWrapper<UserProfileBean>>

    //返回用户信息(v2)
    @GET("api/v2/member/member/index")
    @Headers("repeat:close_after")
    fun userProfile(): Single<ResWrapper<UserProfileBean>>

    //个人中心返回
    @POST("api/v1/member/member/account")
    fun getUserAccountMoney():Single<ResWrapper<UserAccountMoneyListBean>>

    //余额明细
    @FormUrlEncoded
    @POST("api/v1/member/member/account-log")
    fun getBalanceList(@Field("page") page: Int): Single<ResWrapper<MerchantLuckyBagMoneyListBean>>

    //修改用户信息
    @FormUrlEncoded
    @POST("api/v1/member/member/update")
    fun updateProfile(@FieldMap map:MutableMap<String, Any>): Single<ResWrapper<Any>>

    /**
     * Account summary from the v2 path, fetched with GET and no parameters, unlike
     * getUserAccountMoney, which POSTs to the v1 path.
     */
    @GET("api/v2/member/account/index")
    fun getAccountIndex(): Single<ResWrapper<AccountIndexBean>>

    //消息列表
    @GET("api/v1/member/member/info")
    fun getUserMessageList(@Query("page") page: Int, @Query("pageSize") size: Int = 20): Single<ResWrapper<MutableList<SystemMessageListBan>>>
    //通知消息
    @GET("api/v1/member/member/notice")
    fun getNotifyMessage(): Single<ResWrapper<NoticeMessageBean>>
    //系统通知
    @GET("api/v1/member/member/system-info")
    fun findSystemMessageList(@Query("page") page: Int, @Query("pageSize") size: Int = 20): Single<ResWrapper<MutableList<SystemMsgListBean>>>
    //商品消息
    @GET("api/v1/member/member/interact-info")
    fun findGoodsMessageList(@Query("page") page: Int, @Query("pageSize") size: Int = 20): Single<ResWrapper<MutableList<GoodsMsgBean>>>
    //订单消息
    @GET("api/v1/member/member/order-info")
    fun findOrderMessageList(@Query("page") page: Int, @Query("pageSize") size: Int = 20, @Query("type") type: Int = 2): Single<ResWrapper<MutableList<OrderMsgListBean>>>
    //拍卖消息
    @GET("api/v1/member/member/auction-info")
    fun findAuctionMessageList(@Query("page") page: Int, @Query("pageSize") size: Int = 20): Single<ResWrapper<MutableList<AuctionMsgListBean>>>


    //省市区列表
    @TCache(86400)
    @GET("api/v1/common/provinces/index")
    fun getCityList(@Query("pid") id: String): Single<ResWrapper<MutableList<CityBean>>>
    //查询用户地址
    @GET("api/v1/member/address/index")
    fun getAddressList(@Query("page") page: Int, @Query("pageSize") size: Int = 10): Single<ResWrapper<MutableList<AddressBean>>>
    //查询商家地址
    @GET("api/v1/merchant/address/index")
    fun getMerchantAddress(@Query("page") page: Int, @Query("pageSize") size: Int = 10): Single<ResWrapper<MutableList<AddressBean>>>
    //新增用户地址
    @POST("api/v1/member/address/create")
    @FormUrlEncoded
    fun createConsigessAddress(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>
    //新增商家地址
    @POST("api/v1/merchant/address/create")
    @FormUrlEncoded
    fun addMerchantAddress(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>
    //修改用户地址
    @POST("api/v1/member/address/update")
    @FormUrlEncoded
    fun updateConsigessAddress(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>
    //修改商家地址
    @POST("api/v1/merchant/address/update")
    @FormUrlEncoded
    fun updateMerchantAddress(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>
    //删除用户地址
    @POST("api/v1/member/address/delete")
    @FormUrlEncoded
    fun deleteAddress(@Field("id") id: String): Single<ResWrapper<Any>>
    //删除商家地址
    @POST("api/v1/merchant/address/delete")
    @FormUrlEncoded
    fun deleteMerchantAddress(@Field("id") id: String): Single<ResWrapper<Any>>


    //搜索列表
    @POST("api/v1/index/search-list")
    fun searchList(): Single<ResWrapper<SearchListBean>>


    //首页推荐列表
    @GET("api/v1/index/hot-list-mixed")
    fun homeRecommendList(@Query("page") page: Int): Single<ResWrapper<MutableList<HomeTrendListBean>>>

    //首页推荐列表
    @FormUrlEncoded
    @POST("api/v1/index/hot-list-mixed")
    fun homeRecommendList2(@Field("page") page: Int): Single<ResWrapper<Any>>

    //首页分类列表
    @GET("/api/v1/index/index-subject")
    fun getIndexSubject(): Single<ResWrapper<MutableList<IndexSubjectBean>>>

    //首页banner
    @POST("api/v1/index/ad-list")
    fun homeBanner(): Single<ResWrapper<HomeBannerListBean>>

    //首页直播资源
    @POST("api/v3/index/live-area")
    fun homeLiveResource(): Single<ResWrapper<HomeLiveResourceBean>>

    //首页新客专区
    @POST("api/v3/index/new-customer-area")
    fun newCustomer(): Single<ResWrapper<NewCustomerAreaListBean>>

    //秒杀商品列表
    @FormUrlEncoded
    @POST("api/v1/index/ms-list")
    fun getSeckillProductList(@Field("type") type: Int): Single<ResWrapper<MutableList<SeckillListBean>>>

    //商品信息
    @GET("api/v1/product/product/get-product-by-id")
    fun findProductInfo(@Query("id") id: String): Single<ResWrapper<ProductInfo>>

    //瀑布流样式
    @GET("api/v1/product/product/falls-style")
    fun searchStyle(): Single<ResWrapper<SingleBean>>

    //搜索商品
    @GET("api/v1/product/product/search-mixed")
    fun searchGoods(@Query("keyword") keyword: String, @Query("page") page: Int = 1): Single<ResWrapper<MutableList<HomeTrendListBean>>>


    //主页数据
    @GET("api/v1/shop/index")
    fun getStoreHomePageInfo(@QueryMap map: MutableMap<String, Any>): Single<ResWrapper<StoreHomePageInfoBean>>

    //获取用户IM返回数据shopInfo
    @FormUrlEncoded
    @POST("api/v1/member/member/tim-get-info")
    fun getChatUserInfo(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<ChatUserInfo>>

    //实时直播列表
    @GET("api/v1/member/live/next-live")
    fun getLiveRoomList2(@Query("live_room_id") live_room_id: String): Single<ResWrapper<MutableList<LiveBean>>>


    //推荐店铺
    @GET("/api/v1/index/recommend-collect-merchant-list")
    fun recommendMerchantList(@Query("page") page: Int): Single<ResWrapper<MutableList<CollectMerchantBean>>>

    //收藏店铺
    @GET("/api/v1/index/collect-merchant-index")
    fun collectMerchantList(@Query("page") page: Int, @Query("pageSize") pageSize: Int = 10): Single<ResWrapper<MutableList<CollectMerchantBean>>>


    //店铺详情
    @GET("api/v2/shop/index")
    fun findShopDetail(@Query("id") id: String): Single<ResWrapper<ShopDetailBean>>
    //店铺商品列表
    @GET("api/v1/product/product/shop-products")
    fun storeHemoGoods(@Query("merchant_id") merchant_id: String, @Query("page") page: Int): Single<ResWrapper<MutableList<HomeTrendListBean>>>
    //店铺热门商品推荐
    @GET("api/v1/product/product/merchant-hot-list")
    fun getMerchantProductRecommend(@Query("merchant_id") id: String, @Query("page") page: Int = 1, @Query("page_size") size: Int = 6): Single<ResWrapper<MutableList<MerchantProductRecommendBean>>>
    //店铺搜索
    @GET("api/v1/product/product/shop-search")
    fun searchStore(@Query("keyword") keyword: String): Single<ResWrapper<CollectMerchantBean>>
    //店铺等级
    @GET("api/v1/shop/merchant-level")
    fun shoplevel(): Single<ResWrapper<MutableList<ShopLevelBean>>>


    //app分类列表
    @POST("api/v1/product/cate/home-list")
    fun getSortList(): Single<ResWrapper<MutableList<LeftSortBean>>>

    //分类商品列表
    @GET("api/v1/product/product/cate-mixed\n")
    fun sortList(@Query("cate_id") cate_id: String, @Query("page") page: Int = 1): Single<ResWrapper<MutableList<HomeTrendListBean>>>


    //商品详情相关
    //商品详情
    @GET("api/v1/product/product/view")
    fun getProductDetail(@Query("id") id: String): Single<ResWrapper<ProductDetailBean>>

    //运费
    @GET("api/v1/product/product/shop-detail")
    fun goodsFreight(@Query("product_id") product_id: String, @Query("address_id") address_id: String?=null): Single<ResWrapper<ProductDetailBean>>

    //分享统计
    @GET("api/v1/product/product/share-record")
    fun uploadShareCount(@Query("product_id") id: String): Single<ResWrapper<Any>>


    //收藏/取消收藏
    @POST("api/v1/common/collect/create")
    @FormUrlEncoded
    fun productCollection(@Field("topic_id") id: String, @Field("topic_type") type: String = "product"): Single<ResWrapper<CollectionBean>>

    //评论列表
    @GET("api/v1/product/message/index")
    fun commentList(@Query("topic_type") topic_type: Int = 1, @Query("topic_id") topic_id: String, @Query("first_level_id") first_level_id: Int = 0, @Query("page") page: Int): Single<ResWrapper<MutableList<CommentBean>>>

    //收藏列表
    @GET("api/v1/index/collect-list")
    fun getCollectionList(@Query("page") page: Int): Single<ResWrapper<MutableList<HomeTrendListBean>>>

    //获取商品列表
    @GET("api/v1/product/product/index")
    fun getSortProductList(@QueryMap map: MutableMap<String, String>): Single<ResWrapper<MutableList<SortProductListBean>>>

    //评论或回复
    @POST("api/v1/product/message/save")
    @FormUrlEncoded
    fun saveComment(@Field("topic_type") topic_type: Int = 0, @Field("topic_id") topic_id: String, @Field("parent_id") parent_id: Int, @Field("content") content: String): Single<ResWrapper<CommentBean>>

    //评论点赞
    @POST("api/v1/product/message/like")
    @FormUrlEncoded
    fun likeComment(@Field("message_id") message_id: Int = 0, @Field("status") status: Int = 1): Single<ResWrapper<Any>>

    //举报
    @POST("api/v1/product/message/report")
    @FormUrlEncoded
    fun reportMessage(@Field("message_id") message_id: Int): Single<ResWrapper<Any>>

    //删除评论
    @POST("api/v1/product/message/delete")
    @FormUrlEncoded
    fun delMessage(@Field("message_id") message_id: Int): Single<ResWrapper<Any>>

    //取消收藏(废弃使用2的接口)
    @Deprecated("用unCollectionStore2()")
    @GET("api/v1/common/collect/delete")
    fun unCollectionStore(@Query("id") id: String): Single<ResWrapper<StoreCollection>>

    //取消收藏
    @GET("api/v1/common/collect/delete")
    fun cancelCollection(@Query("topic_id") topic_id: String, @Query("topic_type") topic_type: String = "product"): Single<ResWrapper<Any>>

    //收藏&取消收藏店铺
    @POST("api/v1/common/collect/create")
    @FormUrlEncoded
    fun collectionStore(@Field("topic_id") id: String, @Field("topic_type") type: String = "merchant"): Single<ResWrapper<StoreCollection>>

    //取消收藏店铺
    @POST("api/v1/common/collect/delete-v2")
    @FormUrlEncoded
    fun unCollectionStore2(@Field("topic_id") id: String, @Field("topic_type") type: String = "merchant"): Single<ResWrapper<StoreCollection>>

    //收藏店铺列表
    @GET("api/v1/index/collect-merchant-list")
    fun getCollectionStore(@Query("page") page: Int): Single<ResWrapper<MutableList<StoreCollectionListBean>>>


    //举报店铺
    @POST("api/v1/common/complaints/complaints")
    @FormUrlEncoded
    fun complaints(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>

    //举报类型接口
    @GET("api/v1/common/complaints/get-complaints-type")
    fun getComplaintsType(): Single<ResWrapper<MutableList<ComplaintBean>>>


    //商品分类店铺banner
    @GET("api/tiny-shop/v1/common/adv/index")
    fun commoditySortBanner(@Query("location") location: String): Single<ResWrapper<HomeBannerListBean>>


    //用户反馈接口
    //创建反馈
    @POST("api/v1/member/opinion/create")
    @FormUrlEncoded
    fun createFeedback(@Field("content") content: String, @Field("covers") convers: String): Single<ResWrapper<Any>>


    //创建订单信息
    @POST("api/v1/order/order/create")
    @FormUrlEncoded
    fun commitOrder(
        @Field("data") data: String,
        @Field("buyer_message") message: String,
        @Field("address_id") address: String,
        @Field("shipping_type") shipping_type: String,
        @Field("type") type: String = "buy_now",
        @Field("live_room_list_id") live_room_list_id: String = LiveBiz.roomId
    )
            : Single<ResWrapper<CreateProductOrderBean>>

    //创建订单信息
    @POST("api/v1/order/order/create")
    @FormUrlEncoded
    fun commitOrder2(
        @FieldMap map: MutableMap<String, Any>
    )
            : Single<ResWrapper<CreateProductOrderBean>>

    //创建订单页信息
    @POST("api/v1/order/order/preview")
    @FormUrlEncoded
    fun createOrderPage(
        @Field("data") data: String,
        @Field("type") type: String = "buy_now",
        @Field("live_room_list_id") live_room_list_id: String = LiveBiz.roomId,
        @Field("address_id") address_id: String? = null
    )
            : Single<ResWrapper<OrderDetailBean>>


    //订单相关
    //订单列表
    @GET("api/v1/member/order/index")
    fun getOrderList(@QueryMap map: MutableMap<String, Any>): Single<ResWrapper<MutableList<OrderDetailBean>>>
    //订单列表(新)
    @GET("api/v1/member/order/index-new")
    fun getOrderList2(@QueryMap map: MutableMap<String, Any>): Single<ResWrapper<MutableList<OrderDetailBean>>>

    //订单详情
    @GET("api/v1/member/order/view")
    fun getOrderDetail(@Query("id") id: String, @Query("address_id") address_id: String? = null): Single<ResWrapper<OrderDetailBean>>

    //待支付订单号
    @GET("api/v1/member/order/ready-pay-order")
    fun findReadyPayOrder(): Single<ResWrapper<ReadyPayOrderBean>>

    //支付订单
    @FormUrlEncoded
    @POST("api/v1/common/pay/create")
    fun orderPay(
        @Field("pay_type") type: Int,
        @Field("data") data: String,
        @Field("trade_type") trade_type: String = "app",
        @Field("order_group") order_group: String = "order"
    )
            : Single<ResWrapper<PayStateCallbackBean>>

    //用户确认订单（收货）
    @GET("api/v1/member/order/take-delivery")
    fun confirmOrder(@Query("id") id: String): Single<ResWrapper<Any>>

    //取消订单
    @GET("api/v1/member/order/close")
    fun closeOrder(@Query("id") id: String): Single<ResWrapper<Any>>

    //删除订单
    @GET("api/v1/member/order/delete")
    fun deleteOrder(@Query("id") id: String): Single<ResWrapper<Any>>

    //修改订单
    @FormUrlEncoded
    @POST("api/v1/order/order/order-update")
    fun updateOrder(@FieldMap map: MutableMap<String, Any>): Single<ResWrapper<Any>>

    //删除拍卖失败订单
    @FormUrlEncoded
    @POST("api/v1/member/order/delete-auction")
    fun deleteAuction(@Field("product_id")product_id:String): Single<ResWrapper<Any>>

    //评价详情
    @GET("api/v1/member/evaluate/index")
    fun commentDetail(@Query("order_product_id") order_product_id: String): Single<ResWrapper<OrderCommentBean>>

    //订单评价
    @FormUrlEncoded
    @POST("api/v1/member/evaluate/create")
    fun orderComment(@FieldMap map: MutableMap<String, Any>): Single<ResWrapper<Any>>


    //售后相关
    //退款商品关闭
    @FormUrlEncoded
    @POST("api/v1/member/order-product/refund-close")
    fun cancelRefundOrder(@Field("id") id: String): Single<ResWrapper<Any>>
    //退款商品关闭
    @FormUrlEncoded
    @POST("api/v1/member/order-product/refund-close")
    fun closeRefundOrder(@Field("id") id: String): Single<ResWrapper<Any>>
    //提交退货物流信息
    @POST("api/v1/member/order-product/refund-sales-return")
    @FormUrlEncoded
    fun commitRefundExpressInfo(@Field("id") id: String, @Field("refund_shipping_code") code: String, @Field("refund_shipping_company") company: String): Single<ResWrapper<Any>>
    //退货地址
    @POST("api/v1/member/order-product/refund-address")
    @FormUrlEncoded
    fun getRefundServerAddress(@Field("merchantId") id: String): Single<ResWrapper<AddressBean>>
    //提交退款申请
    @POST("api/v1/member/order-product/refund-apply")
    @FormUrlEncoded
    fun refundOrder(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>


    //商家模块相关接口
    //店铺详情
    @GET("api/v1/merchant/merchant/index")
    fun getMerchantInfo(): Single<ResWrapper<MerchantBean>>
    //店铺设置页面配置数据接口
    @GET("api/v1/merchant/shop/management")
    fun getStoreInfo(): Single<ResWrapper<StoreManagerInfoBean>>
    //商家全品类
    @GET("api/v1/merchant/cate/tree")
    fun getMerchantSortTree(@Query("type") type: Int = 1): Single<ResWrapper<MutableList<MerchantSortTreeBean>>>
    //修改商家信息
    @POST("api/v1/merchant/shop/update")
    @FormUrlEncoded
    fun updateStoreInfo(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>

    //商家快递
    @GET("api/v1/merchant/express-company/index")
    fun getExpressList(@Query("page") page: Int): Single<ResWrapper<MutableList<ExpressCompanyBean>>>

    //物流详情
    @GET("api/v1/common/product-express/detail")
    fun getExpressInfo(@Query("id") id: String): Single<ResWrapper<ExpressBean>>

    //发货
    @POST("api/v1/merchant/product-express/create")
    @FormUrlEncoded
    fun orderExpressInfoUpload(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>


    //订单管理
    //每日订单统计
    @GET("api/v1/merchant/order/daily")
    fun getDailyOrderList(): Single<ResWrapper<MutableList<StoreOrderCountListBean>>>
    //提醒付款
    @POST("api/v1/merchant/order/tip-pay")
    @FormUrlEncoded
    fun remindPay(@Field("order_id") order_id: String): Single<ResWrapper<Any>>
    //订单列表
    @GET("api/v1/merchant/order/index")
    fun getMerchantOrderList(@QueryMap map: MutableMap<String, Any>): Single<ResWrapper<MutableList<OrderDetailBean>>>
    //订单列表(新)
    @GET("api/v1/merchant/order/index-new")
    fun getMerchantOrderList2(@QueryMap map: MutableMap<String, Any>): Single<ResWrapper<MutableList<OrderDetailBean>>>
    //订单详情
    @GET("api/v1/merchant/order/view")
    fun getMerchantOrderDetail(@Query("id") id: String): Single<ResWrapper<OrderDetailBean>>
    //取消订单
    @GET("api/v1/merchant/order/cancel")
    fun cancelMerchantOrder(@Query("id") id: String): Single<ResWrapper<Any>>
    //删除订单
    @GET("api/v1/merchant/order/delete")
    fun deleteMerchantOrder(@Query("id") id: String): Single<ResWrapper<Any>>


    //商家售后
    //售后详情
    @GET("api/v1/merchant/refund/detail")
    fun getOrderAfterServiceDetail(@Query("id") id: String): Single<ResWrapper<MutableList<AfterServiceDetailBean>>>
    //同意退款
    @GET("api/v1/merchant/refund/pass")
    fun merchantAgreeRefund(@Query("id") id: String): Single<ResWrapper<Any>>
    //拒绝退款
    @GET("api/v1/merchant/refund/no-pass")
    fun merchantRefuseRefund(@Query("id") id: String): Single<ResWrapper<Any>>
    //商家确认退款
    @POST("api/v1/merchant/refund/return-money")
    @FormUrlEncoded
    fun merchantConfirmRefund(@Query("id") id: String, @Field("refund_balance_money") money: String, @Field("refund_type") type: Int, @Field("memo") memo: String = ""): Single<ResWrapper<Any>>

    //商家商品管理
    //商品列表
    @GET("api/v1/merchant/product/index")
    fun getMerchantProductList(@QueryMap map: MutableMap<String, String>): Single<ResWrapper<MutableList<ProductManagerBean>>>
    //批量上下架商品
    @FormUrlEncoded
    @POST("api/v1/merchant/product/state-all")
    fun upDownProduct(@Field("ids[]") id: MutableList<String>, @Field("product_status") state: Int): Single<ResWrapper<Any>>
    //批量删除商品
    @FormUrlEncoded
    @POST("api/v1/merchant/product/destroy-all")
    fun deleteProduct(@Field("ids[]") id: MutableList<String>): Single<ResWrapper<Any>>

    //商家发布商品
    //拍卖分类
    @GET("api/v1/merchant/cate/tree")
    fun getAuctionMainSort(@Query("type") type: Int = 1): Single<ResWrapper<MutableList<AuctionTypeBean>>>
    //商家商品类目
    @POST("api/v1/product/cate/home-list")
    @FormUrlEncoded
    fun getAuthenticationSortList(@Field("auth_type") type: String = "0"): Single<ResWrapper<MutableList<MerchantSortTreeBean>>>
    //服务标准
    @POST("api/v2/merchant/product/services")
    fun getServicesList(): Single<ResWrapper<MutableList<Services>>>
    //拍卖商品详情
    @POST("api/v1/auction/merchant/detail")
    @FormUrlEncoded
    fun getAuctionProductDetail(@Field("product_id") id: String): Single<ResWrapper<AuctionProductDetailBean>>
    //创建拍卖商品
    @FormUrlEncoded
    @POST("api/v1/auction/merchant/create")
    fun createAuctionProduct(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<ProductListBean>>
    //保存商品
    @Headers("repeat:close_after")
    @FormUrlEncoded
    @POST("api/v1/merchant/product/save")
    fun releaseProduct(@FieldMap map: MutableMap<String, Any>): Single<ResWrapper<ProductListBean>>
    //直播间上传商品
    @Headers("repeat:close_after")
    @FormUrlEncoded
    @POST("api/v1/live/merchant/upload-product")
    fun uploadGoods(@FieldMap map: MutableMap<String, Any>): Single<ResWrapper<ProductListBean>>
    //批量上架商品
    @FormUrlEncoded
    @POST("api/v1/auction/merchant/create-products")
    fun batchReleaseProduct(@Field("add_time") time: Int, @Field("product_ids") ids: String): Single<ResWrapper<Any>>
    //拍卖草稿
    @POST("api/v1/auction/merchant/drafts")
    @FormUrlEncoded
    fun getDraftBoxList(@Field("last_id") id: String, @Field("page") page: Int): Single<ResWrapper<DraftBoxListBean>>
    //获取草稿箱拍卖场次的押金
    @POST("api/v1/auction/merchant/set-info")
    @FormUrlEncoded
    fun getStoreSettingInfo(@Field("is_free") is_free: Int = 1): Single<ResWrapper<StoreSettingInfoBean>>
    //删除草稿
    @POST("api/v1/auction/merchant/drafts-del")
    @FormUrlEncoded
    fun deleteDraftProduct(@Field("ids[]") id: MutableList<String>): Single<ResWrapper<Any>>


    //商家认证资料
    //获取认证资料
    @POST("api/v1/merchant/auth/get-info")
    fun getAuthencation(): Single<ResWrapper<AuthencationDetailInfoBean>>
    //提交商家认证资料（老版）
    @POST("api/v1/merchant/auth/create")
    @FormUrlEncoded
    fun commitAuthenticationInfo(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<StoreAuthenticationBean>>
    //最终提交商家认证资料
    @POST("api/v1/merchant/auth/confirm")
    @FormUrlEncoded
    fun commitFinalAuthencationInfo(@Field("id") id: String): Single<ResWrapper<Any>>
    //获取认证信息
    @GET("api/v1/merchant/auth/view")
    fun getAuthenticationInfo(): Single<ResWrapper<StoreAuthenticationResultBean>>
    //（新版）提交商家认证资料
    @POST("api/v1/merchant/auth/create-new")
    @FormUrlEncoded
    fun commitNewAuthenticationInfo(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>

    //老版Ali认证
    @GET("api/v1/member/ali-person-auth/old-auth-info")
    fun getOldAuthInfo(): Single<ResWrapper<OldAuthInfoBean>>

    //Ali人脸识别init
    @POST("api/v1/member/ali-person-auth/init-smart-verify")
    @FormUrlEncoded
    fun initSmartVerify(@Field("certName") certName: String, @Field("certNo") cert_no: String, @Field("metaInfo") metaInfo: String): Single<ResWrapper<SmartVerifyBean>>

    //Ali认证结果
    @POST("api/v1/member/ali-person-auth/describe-smart-verify")
    @FormUrlEncoded
    fun faceRecognition(@Field("certifyId") certifyId: String): Single<ResWrapper<Any>>

    //认证证件类型
    @GET("api/v1/merchant/auth/get-card-type")
    fun getAuthTypeList(): Single<ResWrapper<MutableList<AuthTypeListBean>>>

    //认证信息
    @GET("api/v1/member/ali-person-auth/auth-info")
    fun getAuthInfo(): Single<ResWrapper<AuthInfoBean>>


    //活动banner
    @GET("api/v1/activity/offline/get-banner")
    fun offlineBanner(): Single<ResWrapper<BannerBean>>


    //我的拍卖
    @GET("api/v1/member/order/auction-index")
    fun getAuctionList(@QueryMap map: MutableMap<String, Int>): Single<ResWrapper<UserAuctionOrderListBean>>

    //保证金账单
    @FormUrlEncoded
    @POST("api/v1/auction/index/deposit-list")
    fun getRecognizanceList(@Field("type") type: Int, @Field("page") page: Int): Single<ResWrapper<AuctionBidRecognizanceListBean>>

    //设置主营分类
    @POST("api/v1/auction/merchant/set-cate")
    @FormUrlEncoded
    fun setMainSortOfStore(@Field("cate_id") id: String): Single<ResWrapper<StoreMainSortBean>>

    //拍卖保证金列表
    @POST("api/v1/auction/merchant/deposit")
    @FormUrlEncoded
    fun getAuctionRecognizanceList(@Field("page") page: Int): Single<ResWrapper<AuctionRecognizanceListBean>>

    //商家拍卖列表
    @FormUrlEncoded
    @POST("api/v1/auction/merchant/list")
    fun getMerchantAuctionList(@Field("auction_type") type: Int, @Field("page") page: Int): Single<ResWrapper<MutableList<MerchantAuctionListBean>>>

    //商家拍卖订单列表
    @FormUrlEncoded
    @POST("api/v1/auction/merchant/order")
    fun getMerchantAuctionOrderList(@Field("page") page: Int, @Field("pay_status") state: Int): Single<ResWrapper<MutableList<AuctionOrderListBean>>>

    //商家佣金列表
    @GET("api/v1/merchant/commission/all")
    fun getStoreCommissionList(@Query("page") page: Int): Single<ResWrapper<MutableList<StoreCommissionListBean>>>

    //保证金提现申请
    @POST("api/v1/merchant/withdrawal/deposit-apply")
    @FormUrlEncoded
    fun recognizanceWithdrawApply(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>

    //保证金明细列表
    @POST("api/v1/common/deposit-pay/log-list")
    @FormUrlEncoded
    fun getRecognizanceItemisedList(@Field("page") page: Int): Single<ResWrapper<RecognizanceItemisedListBean>>

    //拍卖
    //出价
    @Headers("repeat:close_after")
    @POST("api/v1/auction/index/bidding")
    @FormUrlEncoded
    fun addBidPrice(@Field("product_id") id: String, @Field("bid_price") price: String, @Field("live_room_list_id") roomId: String? = null): Single<ResWrapper<Any>>

    //拍卖排行列表
    @POST("api/v1/auction/merchant/bidding")
    @FormUrlEncoded
    fun getAuctionBidList(@Field("product_id") id: String, @Field("page") page: Int): Single<ResWrapper<MutableList<AuctionBidding>>>

    //拍卖中心出价出价列表
    @POST("api/v1/auction/product/bid-list")
    @FormUrlEncoded
    fun getBidList(@Field("auction_type") type: Int, @Field("page") page: Int): Single<ResWrapper<MineBidListBean>>

    //拍卖足迹列表
    @POST("api/v1/auction/product/footprint")
    @FormUrlEncoded
    fun getFootprintList(@Field("page") page: Int): Single<ResWrapper<FootprintListBean>>

    //获取拍卖商品当前时间及加价刷新时间
    @POST("api/v1/auction/index/product-real-time")
    @FormUrlEncoded
    fun getLastDateForAuctionProduct(@Field("product_id") id: String): Single<ResWrapper<AuctionBidRefreshBean>>

    //拍卖保证金缴纳
    @POST("api/v1/common/deposit-pay/create")
    @FormUrlEncoded
    fun commitRecognizance(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<PayStateCallbackBean>>

    //直播间商品列表
    @POST("api/v1/live/merchant/product-list")
    @FormUrlEncoded
    fun liveGoodsList(@Field("live_room_list_id") roomid: String, @Field("is_auction") is_auction: Int, @Field("page") page: Int): Single<ResWrapper<ProductListBean>>

    //创建拍卖
    @POST("api/v1/live/merchant/create-auction")
    @FormUrlEncoded
    fun createAuction(@FieldMap map: MutableMap<String, Any>): Single<ResWrapper<Any>>

    //发布直播商品
    @POST("api/v1/live/merchant/create-auction")
    @FormUrlEncoded
    fun releaseLiveGoodsOrOrder(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<RelaseLiveGoodsBean>>


    //拍卖完成
    @POST("api/v1/live/merchant/get-winner-member")
    @FormUrlEncoded
    fun auctionFinish(@Field("product_id") product_id: String, @Field("live_room_list_id") live_room_list_id: String): Single<ResWrapper<Any>>

    //直播商品展示
    @POST("api/v1/live/merchant/live-product-show")
    @FormUrlEncoded
    fun seckillFinish(@Field("live_room_list_id") roomid: String): Single<ResWrapper<Any>>

    //直播相关接口
    //直播数据统计
    @GET("api/v1/merchant/live/live-statistics")
    fun getLiveDataStatistics(@Query("page") page: Int, @Query("page_size") size: Int): Single<ResWrapper<LiveDataStatisticsListBean>>
    //主播创建直播间初始化获取主播信息
    @GET("api/v1/merchant/live/merchant-live-info")
    fun getCreateRoomInfo(): Single<ResWrapper<MerchantLiveInfoBean>>
    //主播创建直播间
    @POST("api/v1/merchant/live/create")
    @FormUrlEncoded
    fun createLiveRoom(@FieldMap map: MutableMap<String, Any>): Single<ResWrapper<LiveBean>>
    //主播获取自己的直播间状态
    @GET("api/v1/merchant/live/check")
    fun getCurrentRoomInfo(): Single<ResWrapper<CurrentLiveBean>>
    //提交直播申请
    @POST("api/v1/merchant/live/submit")
    @FormUrlEncoded
    fun commitLiveApply(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>
    //关闭直播
    @POST("api/v1/merchant/live/close")
    @FormUrlEncoded
    fun closeLive(@Field("live_room_id") id: String): Single<ResWrapper<Any>>
    //关闭未开播的直播间
    @POST("api/v1/merchant/live/close")
    @FormUrlEncoded
    fun closeNotice(@Field("live_room_id") roomid: String): Single<ResWrapper<Any>>
    //开播
    @POST("api/v1/merchant/live/open")
    @FormUrlEncoded
    fun openLive(@Field("live_room_id") id: String): Single<ResWrapper<LiveBean>>

    //主播直播间订单
    @GET("api/v1/merchant/live/live-order-list")
    fun getLiveRoomOrderList(@Query("live_room_id") id: String, @Query("page") page: Int, @Query("page_size") size: Int = 10): Single<ResWrapper<LiveOrderListBean>>
    //主播直播间商品列表
    @GET("api/v1/merchant/live/products")
    fun getLiveAnchorGoodsList(
        @Query("live_room_id") id: String,
        @Query("is_auction") is_auction: Int? = null,
        @Query("page") page: Int? = null
    )
            : Single<ResWrapper<ProductListBean>>

    //观众端直播间信息
    @GET("api/v1/member/live/live-info")
    fun getLiveRoomInfo(@Query("live_room_id") streamId: String): Single<ResWrapper<LiveBean>>

    //观众端直播间商品列表
    @GET("api/v1/member/live/products")
    fun getLiveFansGoodsList(@Query("live_room_id") live_room_id: String, @Query("is_auction") is_auction: Int, @Query("page") page: Int = 1): Single<ResWrapper<ProductListBean>>


    //删除直播间商品
    @POST("api/v1/merchant/live/del-product")
    @FormUrlEncoded
    fun delLiveRomeGoods(@Field("product_id") product_id: String, @Field("live_room_id") live_room_id: String = LiveBiz.roomId): Single<ResWrapper<Any>>

    //置顶商品
    @POST("api/v1/live/merchant/top-product")
    @FormUrlEncoded
    fun topGoods(@Field("live_room_list_id") roomid: String, @Field("product_id") product_id: String): Single<ResWrapper<Any>>

    //禁言
    @POST("api/v1/live/message/forbidden")
    @FormUrlEncoded
    fun mute(@Field("live_room_id") id: String, @Field("type") type: Int, @Field("member_id") member_id: String? = null): Single<ResWrapper<Any>>

    //解禁
    @POST("api/v1/live/message/cancel-forbidden")
    @FormUrlEncoded
    fun muteNo(@Field("live_room_id") id: String, @Field("type") type: Int, @Field("member_id") member_id: String? = null): Single<ResWrapper<Any>>

    //绑定子账号
    @POST("api/v1/live/admin/bind-admin")
    @FormUrlEncoded
    fun bindChildAccount(@Field("mobile") mobile: String = "13800000000", @Field("code") code: String = "000000"): Single<ResWrapper<Any>>

    //用户分享直播间
    @POST("api/v1/live/member/room-share")
    @FormUrlEncoded
    fun shareNotice(@Field("live_room_list_id") live_room_list_id: String): Single<ResWrapper<Any>>

    //获取聊天记录
    @POST("api/v1/live/message/get-chat-message")
    @FormUrlEncoded
    fun chatHistory(@Field("live_room_list_id") live_room_list_id: String): Single<ResWrapper<List<ChatHistoryBean>>>

    //发送信息
    @POST("api/v1/live/message/save-chat-message")
    @FormUrlEncoded
    fun postChatMsg(@FieldMap requestParam: MutableMap<String, Any>): Single<ResWrapper<Any>>

    //关注主播（订阅直播间）
    @POST("api/v1/common/collect/create")
    @FormUrlEncoded
    fun subLiveRoom(@Field("topic_id") topic_id: String, @Field("topic_type") topic_type: String = "room"): Single<ResWrapper<Any>>

    //点赞
    @POST("api/v1/live/member/praise")
    @FormUrlEncoded
    fun praise(@Field("live_room_list_id") roomid: String, @Field("praise") praise: Int): Single<ResWrapper<Any>>

    //无效拍品
    @GET("/api/v1/index/not-auction-list")
    fun noAuctionList(@Query("page") page: Int): Single<ResWrapper<MutableList<NoAuctionListBean>>>

    //直播间快捷短语
    @POST("api/v1/live/message/phrase-list")
    fun faseChatList(): Single<ResWrapper<MutableList<SingleBean>>>

    //用户端登录IM
    @POST("api/v1/member/member/tim-login-info")
    fun getUserIMLoginInfo(): Single<ResWrapper<UserIMLoginInfo?>>

    //通过IM的id获取商家id
    @GET("api/v1/shop/im-shop")
    fun getUserMerchantId(@Query("im_account_id")id:String):Single<ResWrapper<UserChatMerchantIdBean?>>

    //导购聊天
    @FormUrlEncoded
    @POST("api/v1/chat/member/group-info")
    fun chat(@Field("merchant_id")merchant_id:String?=null,@Field("buyer_id")buyer_id:String?=null,@Field("im_group_id")im_group_id:String?=null):Single<ResWrapper<ChatUserInfo?>>

    //获取商家订单信息(聊天订单列表)
    @FormUrlEncoded
    @POST("api/v1/member/member/order-list")
    fun getOrderListWithIm(@Field("merchant_id")merchant_id:String):Single<ResWrapper<MutableList<OrderListWithIMBean?>?>>

    //聊天保存信息
    @FormUrlEncoded
    @POST("api/v1/chat/member/save-message")
    fun saveGroupMessage(@Field("im_group_id")im_group_id:String?=null,@Field("message")message:String?=null):Single<ResWrapper<Any?>?>


    //红包
    //预览支付
    @POST("api/v1/packet/index/get-preview-pay-config")
    @FormUrlEncoded
    fun payLuckyBag(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<PayStateCallbackBean>>
    /**
     * Same path and form map as payLuckyBag above; only the parsed result type differs
     * (PayAliStateCallbackBean instead of PayStateCallbackBean), so the caller picks the method
     * whose result type it needs.
     */
    @POST("api/v1/packet/index/get-preview-pay-config")
    @FormUrlEncoded
    fun alipayLuckyBag(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<PayAliStateCallbackBean>>

    //创建红包
    @POST("api/v1/packet/index/create-red-packet")
    @FormUrlEncoded
    fun createLockyBag(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<CreateLuckyBagBean>>

    //领取详情
    @POST("api/v1/packet/index/red-info")
    @FormUrlEncoded
    fun getLuckyBagDetail(@Field("red_packet_id") id: String): Single<ResWrapper<LuckyBagGetListBean>>

    //领取记录
    @POST("api/v1/packet/index/red-log")
    @FormUrlEncoded
    fun getLuckyBagGetHistory(@Field("page") page: Int, @Field("red_packet_id") id: String): Single<ResWrapper<MerchantLuckyBagDetailList>>

    //红包列表
    @POST("api/v1/packet/merchant/red-list")
    @FormUrlEncoded
    fun getLuckyBagList(@Field("page") page: Int): Single<ResWrapper<LuckyBagHistoryListBean>>

    //获取商户红包流水
    @POST("api/v1/packet/merchant/red-log")
    @FormUrlEncoded
    fun getMerchantLuckyBagHistory(@Field("page") page: Int): Single<ResWrapper<MerchantLuckyBagMoneyListBean>>


    //提现管理
    //获取提现绑定信息
    @POST("api/v1/merchant/withdrawal/get-bind-info")
    @FormUrlEncoded
    fun getBindInfo(@Field("merchant_id") merchantId: String): Single<ResWrapper<BankInfoBean>>

    //查询商家提现金额状态
    @POST("api/v1/merchant/withdrawal/withdraw-bind-info")
    fun getWithDrawBindState(): Single<ResWrapper<WithdrawStateBean>>

    //绑定
    @POST("api/v1/merchant/withdrawal/withdraw-bind")
    @FormUrlEncoded
    fun bindWithdrawAlipayInfo(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>

    //JZB查询银行列表
    @POST("api/v1/merchant/withdrawal/get-bind-code")
    @FormUrlEncoded
    fun getBindCode(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<BankInfoBean>>

    //银行匹配编号
    @GET("api/v1/merchant/withdrawal/get-name-by-code")
    fun getNameByCode(@Query("acct_id") acct_id: String): Single<ResWrapper<BankInfoBean>>

    //JZB绑定
    @POST("api/v1/merchant/withdrawal/jzb-withdraw-bind")
    @FormUrlEncoded
    fun bindJZBWithDraw(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>

    //JZB解绑
    @POST("api/v1/merchant/withdrawal/unbind-bank-card")
    @FormUrlEncoded
    fun unbindJZBWithDraw(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>

    //设置绑定信息
    @POST("api/v1/merchant/withdrawal/set-bind-code")
    @FormUrlEncoded
    fun setBindCode(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>


    //保证金提现
    @POST("api/v1/merchant/withdrawal/jzb-deposit-apply")
    @FormUrlEncoded
    fun jzbDepositApply(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any?>>

    //保证金提现申请记录
    @POST("/api/v1/merchant/withdrawal/jzb-deposit-apply-detail")
    @FormUrlEncoded
    fun jzbDepositApplyDetail(@Field("merchant_id") merchantId: String): Single<ResWrapper<ApplyDetailBean?>>

    //保证金提现取消
    @POST("api/v1/merchant/withdrawal/jzb-cancel-deposit-apply")
    @FormUrlEncoded
    fun jzbCancelDepositApply(@Field("merchant_id") merchantId: String): Single<ResWrapper<Any?>>

    //余额提现
    @POST("api/v1/merchant/withdrawal/jzb-balance-apply")
    @FormUrlEncoded
    fun jzbBalanceApply(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any?>>

    //余额提现申请记录
    @POST("/api/v1/merchant/withdrawal/jzb-balance-apply-detail")
    @FormUrlEncoded
    fun jzbBalanceApplyDetail(@Field("merchant_id") merchantId: String): Single<ResWrapper<ApplyDetailBean?>>

    //佣金提现
    @POST("api/v1/merchant/withdrawal/jzb-commission-apply")
    @FormUrlEncoded
    fun jzbCommissionApply(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any?>>

    //佣金提现申请记录
    @POST("/api/v1/merchant/withdrawal/jzb-commission-apply-detail")
    @FormUrlEncoded
    fun jzbCommissionApplyDetail(@Field("merchant_id") merchantId: String): Single<ResWrapper<ApplyDetailBean?>>

    //钱包提现上一次姓名、手机号
    @POST("api/v1/merchant/withdrawal/get-withdraw-bind-info")
    @FormUrlEncoded
    fun getWithdrawBindInfo(@Field("member_id") memberId: String): Single<ResWrapper<AuthInfoBean?>>

    //版本更新
    @GET("api/v1/common/version/get")
    fun findNewVersion(@Query("Platform") platform: String = "android", @Query("Version") version: String = AppUtil.getVersionName()): Single<ResWrapper<VersionBean?>>

    //获取优惠券列表
    @POST("api/v1/common/coupon/coupon-list")
    @FormUrlEncoded
    fun findCouponList(@Field("page") page: Int, @Field("pages") size: Int = 10, @Field("state") state: Int): Single<ResWrapper<CouponListBean?>>

    //上传图片
    @Deprecated("用uploadImage2()")
    @Multipart
    @POST("api/v1/common/file/images")
    fun uploadImage(@Part partList: MultipartBody.Part): Single<ResWrapper<UploadImageBean>>

    //上传图片
    @UpLoadFileType
    @POST("api/v1/common/file/images")
    fun uploadImage2(@Body partList: ArrayMap<String, Any>): Single<ResWrapper<UploadImageBean>>

    //上传视频
    @Multipart
    @POST("api/v1/common/file/videos")
    fun uploadVideo(@Part partList: MultipartBody.Part): Single<ResWrapper<UploadImageBean>>

    //上报用户行为
    @FormUrlEncoded
    @POST("api/v1/advertise/report/report")
    fun reportUserActionInfo(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<Any>>

    //上报微信信息
    @FormUrlEncoded
    @POST("api/v1/advertise/report/report-wx-info")
    fun reportWxInfo(@FieldMap map: MutableMap<String, Any>): Single<ResWrapper<Any>>


    //首页弹窗接口
    @FormUrlEncoded
    @POST("api/v3/index/get-popup")
    fun getHomePagepopup(@FieldMap map: MutableMap<String, String>): Single<ResWrapper<HomePagePopupBean?>>

    //获取商家客户微信二维码
    @GET("api/v1/merchant/auth/customer-service")
    fun getStoreWxCode():Single<ResWrapper<MerchantBean?>>


}

/**
 * A top-level val, so it is created when this file's facade class is first loaded, on first use of
 * normalApi. It is built with HostInterceptor and youBaoParamInterceptor, which also triggers the
 * lazy creation of the latter.
 */
val normalApi: NormalApi = RetrofitService.createRetrofitApi(
    NormalApi::class.java,
    HostInterceptor(),
    youBaoParamInterceptor
)
