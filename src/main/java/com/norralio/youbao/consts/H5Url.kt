package com.norralio.youbao.consts

import com.norralio.youbao.api.HostConfig

/**
 * H5 页面地址，均拼在 HostConfig.H5Host 上；域名随环境切换，所以都用 getter。
 */
object H5Url {
    private val host get() = HostConfig.H5Host

    val footPage get() = "${host}footprint"//足迹
    val myAccount get() = "${host}account"//我的账户
    val payPassword get() = "${host}pay-password"//支付密码
    val aboutYoubao get() = "${host}about"
    val norralioCollege get() = "${host}college"//学院
    val newUserZone get() = "${host}new-user"//新人专区
    val buyMerchant get() = "${host}merchant/buy"//开店
    val buyMerchantSuccess get() = "${host}merchant/buy-success"
    val commissionReason get() = "${host}rule/commission"
    val merchantPayAmount get() = "${host}merchant/pay-amount"
    val authServiceAppreciation get() = "${host}rule/auth-service"
    val merchantJoin get() = "${host}rule/merchant-join"
    val personalInfoUsed get() = "${host}rule/personal-info"
    val platformRule get() = "${host}rule/platform"
    val jYPSRule get() = "${host}rule/jyps"

    /** flag 为 "y" 时页面不显示返回等操作（首次启动的协议弹窗） */
    fun getUserProtocol(flag: String = "") = "${host}protocol/user?flag=$flag"
    fun getUserPrivacyProtocol(flag: String = "") = "${host}protocol/privacy?flag=$flag"

    /** ids 为逗号分隔的服务 id */
    fun getServicesPage(ids: String) = "${host}services?ids=$ids"
    fun paySuccess(orderId: String) = "${host}pay-success?order_id=$orderId"
    fun getBlessingBag(productId: String) = "${host}blessing-bag?product_id=$productId"
    fun getFreeTake(productId: String) = "${host}free-take?product_id=$productId"
    fun liveData() = "${host}live/data"
    fun shop() = "${host}shop"
    fun inviteEnter() = "${host}invite"
    fun fans() = "${host}fans"
    fun sucai() = "${host}material"//素材
}
