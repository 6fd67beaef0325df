/*
 * Serializable profile record of a user that can also serve as a list item through IRVListBean.
 * Numbers default to zero, flags to false, text to empty strings and nested objects to fresh
 * instances, so a field missing from the parsed data never reads as null. Most fields cannot be
 * set from outside, since they are val or have a private setter. Counts such as bid_num are kept
 * as strings rather than numbers.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import com.stx.xhb.androidx.entity.BaseBannerInfo
import java.io.Serializable

class UserProfileBean : Serializable, IRVListBean {
    var created_at: Long = 0//（创建时间）;
        private set
    var gender: Int = 0//（用户的性别，0表示男，1表示女）;
        private set
    var is_merchant_auth: Boolean = false//是否已经实名认证过
    var jzb_is_bind_withdraw: Int = 0// 0 未绑定账户，不能提现     1 已绑定账户  可以提现
        private set
    var last_time: Long = 0 //最后登录时间
        private set
    var pay_password_status: Int = 0 //0未设置，1已设置
        private set
    var updated_at: Long = 0// 更新时间
        private set
    val account: Account = Account()//账户
    val area_id: String = ""
    val auth_key: String = ""//（用户名验证）;
    val birthday: String = ""
    val city_id: String = ""
    val email: String = ""
    val head_portrait: String = ""//头像
    val home_phone: String = ""
    val id: String = ""
    val level: String = ""
    val merchant_id: String = ""
    val merchant: MerchantBean = MerchantBean() //商家信息
    val mobile: String = ""
    val nickname: String = ""
    val order_synthesize_num: OrderSynthesizeNum = OrderSynthesizeNum()
    val pid: String = ""
    val promo_code: String = ""
    val province_id: String = ""
    val realname: String = ""
    val role: String = ""
    val status: String = ""
    val tree: String = ""
    val type: String = ""
    val username: String = ""
    val visit_count: String = "" //访问次数
    val wechat: Wechat = Wechat()
    val bid_num: String = ""  //竞拍列表数量
    val collect_num: String = ""//收藏列表数量
    val focus_num: String = ""//关注列表数量
    val history_num: String = ""//历史记录列表数量
    val fans_num: String = ""
    /**
     * A public var, unlike most fields here, so the whole banner list can be replaced; it starts
     * empty.
     */
    var banners: List<Banners> = arrayListOf()
    val ali_person_auth: AliPersonAuthTo =
        AliPersonAuthTo()//实名认证信息
    val bank_bind: BankBindBean = BankBindBean()

    /**
     * This is an inner class, so each Banners object keeps a reference to its enclosing
     * UserProfileBean.
     */
    inner class Banners : BaseBannerInfo {
        var type: Int = 0
        var picture: String = ""
        var link_url: String = ""

        // Gives link_url to the banner view as its URL; picture is not read here.
        override fun getXBannerUrl(): Any {
            return link_url
        }

        override fun getXBannerTitle(): String {
            return ""
        }
    }

}
