/*
 * Builds web page addresses from the current H5 host on every read, so a host change takes effect
 * immediately. Every address goes through page(), which always adds a query: either the caller's
 * parameters or a timestamp. Pages without parameters are property getters; pages that need an id
 * or a flag are functions.
 */
package com.norralio.youbao.consts

import com.norralio.youbao.api.HostConfig

/**
 * H5 页面地址，均拼在 HostConfig.H5Host 上；域名随环境切换，所以都用 getter。
 * 页面在 h5/dist 的 #/ 路由下，且都带参数(CommonWebActivity 在后面拼 &token=)。
 */
object H5Url {
    private val host get() = HostConfig.H5Host

    /** query 为空时带上时间戳 t，免得页面被缓存 */
    private fun page(path: String, query: String = "t=${System.currentTimeMillis()}") = "${host}h5/dist/#/$path?$query"

    /**
     * Each read builds a new string with a new timestamp, so two reads of the same page differ.
     */
    val footPage get() = page("footprint")//足迹
    val myAccount get() = page("account")//我的账户
    val payPassword get() = page("pay-password")//支付密码
    val aboutYoubao get() = page("about")
    val norralioCollege get() = page("college")//学院
    val newUserZone get() = page("new-user")//新人专区
    val buyMerchant get() = page("merchant/buy")//开店
    val buyMerchantSuccess get() = page("merchant/buy-success")
    val commissionReason get() = page("rule/commission")
    val merchantPayAmount get() = page("merchant/pay-amount")
    val authServiceAppreciation get() = page("rule/auth-service")
    val merchantJoin get() = page("rule/merchant-join")
    val personalInfoUsed get() = page("rule/personal-info")
    val platformRule get() = page("rule/platform")
    val jYPSRule get() = page("rule/jyps")

    /** flag 为 "y" 时页面不显示返回等操作（首次启动的协议弹窗） */
    fun getUserProtocol(flag: String = "") = page("protocol/user", "flag=$flag")
    fun getUserPrivacyProtocol(flag: String = "") = page("protocol/privacy", "flag=$flag")

    /** ids 为逗号分隔的服务 id */
    fun getServicesPage(ids: String) = page("services", "ids=$ids")
    /** 路由名含 payResult：CommonWebActivity 关闭这页时回首页 */
    fun paySuccess(orderId: String) = page("payResult", "order_id=$orderId")
    fun getBlessingBag(productId: String) = page("blessing-bag", "product_id=$productId")
    fun getFreeTake(productId: String) = page("free-take", "product_id=$productId")
    fun liveData() = page("live/data")
    fun shop() = page("shop")
    fun inviteEnter() = page("invite")
    fun fans() = page("fans")
    fun sucai() = page("material")//素材
}
