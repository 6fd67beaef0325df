/*
 * Keeps login state in preference-backed properties through the SPUtil delegate. Member, merchant
 * and live-admin data are stored as JSON strings and parsed on every read. saveUserInfo and
 * cleanUserInfo are the two write paths and must stay in step: each field set on login is reset on
 * logout, and both copy the token into Interceptors. Paired @JvmName annotations give property
 * accessors distinct JVM names, so the explicit getX()/setX() functions can coexist without
 * signature clashes.
 */
package com.norralio.youbao.biz

import a.tlib.utils.SPUtil
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.Interceptors
import com.norralio.youbao.bean.Ban
import com.norralio.youbao.bean.LiveAdmin
import com.norralio.youbao.bean.LoginBean
import com.norralio.youbao.bean.MerchantBean
import com.norralio.youbao.bean.UserBean

/**
 * 登录的用户与店铺信息，存在 SharedPreferences 里；token 同时交给 Interceptors，请求头 x-api-key 带上它。
 * 调用方既有属性写法（UserBiz.userId）也有 getter 写法（UserBiz.getUserId()），两种都提供。
 */
object UserBiz {

    /** 接口 token，键 "sid"（YoubaoApp 把旧键 "sId" 迁移到这里） */
    private var sid by SPUtil("sid", "")
    /**
     * An empty string means no data, and readers then fall back to a default object or null.
     */
    private var memberJson by SPUtil("member", "")
    private var merchantJson by SPUtil("merchant", "")
    private var liveAdminJson by SPUtil("live_admin", "")

    /**
     * Runs on first access to UserBiz, so the saved token reaches the interceptor again after a
     * process restart.
     */
    init {
        Interceptors.token = sid
    }

    val token: String get() = sid

    /**
     * Parsed afresh on every access, so userId, nickname and level each deserialize separately.
     * With nothing saved, a default-constructed UserBean is returned.
     */
    private val member: UserBean
        get() = if (memberJson.isEmpty()) UserBean() else GsonUtil.toBean(memberJson, UserBean::class.java)

    fun saveUserInfo(bean: LoginBean) {
        // The token goes to preferences and to Interceptors in the same step, so requests sent
        // right after login already carry it.
        sid = bean.access_token
        Interceptors.token = bean.access_token
        memberJson = GsonUtil.toJson(bean.member)
        liveAdminJson = GsonUtil.toJson(bean.liveAdmin)
        storeData = bean.merchant
        // storeData's setter serialises the merchant into merchantJson.
        storeId = bean.merchant.id
        shopImage = bean.member.head_portrait
    }

    /** 退出登录：清掉用户与店铺信息（登录过的账号列表 accountList2 保留） */
    fun cleanUserInfo() {
        sid = ""
        Interceptors.token = ""
        memberJson = ""
        liveAdminJson = ""
        storeData = null
        storeId = ""
        shopImage = ""
        // merchant, ban and banBean are not set in saveUserInfo, but they are reset here.
        merchant = false
        ban = false
        banBean = null
    }

    /**
     * Login is judged only by a non-empty token, not by the member data.
     */
    fun isLogin() = sid.isNotEmpty()

    val notLogin get() = !isLogin()

    /**
     * Renamed on the JVM so it does not clash with getUserId() below; the same pattern repeats for
     * the other paired accessors.
     */
    @get:JvmName("userIdProp")
    val userId: String get() = member.id
    fun getUserId() = userId

    @get:JvmName("storeIdProp")
    @set:JvmName("setStoreIdProp")
    var storeId by SPUtil("store_id", "")
    fun getStoreId() = storeId

    @get:JvmName("storeDataProp")
    @set:JvmName("setStoreDataProp")
    var storeData: MerchantBean?
        get() = if (merchantJson.isEmpty()) null else GsonUtil.toBean(merchantJson, MerchantBean::class.java)
        set(value) {
            // Assigning null clears the stored JSON.
            merchantJson = if (value == null) "" else GsonUtil.toJson(value)
        }
    fun getStoreData() = storeData

    /** 已开店（商家） */
    @get:JvmName("merchantProp")
    @set:JvmName("setMerchantProp")
    var merchant by SPUtil("is_merchant", false)
    /**
     * A second name for merchant; reads and writes go to the same preference.
     */
    @get:JvmName("isMerchantProp")
    @set:JvmName("setIsMerchantProp")
    var isMerchant: Boolean
        get() = merchant
        set(value) {
            merchant = value
        }
    fun isMerchant() = merchant
    fun setMerchant(b: Boolean) {
        merchant = b
    }

    /** 以商家身份登录 */
    fun isMerchantPage() = isLogin() && merchant

    /** 直播子账号（管理员）登录 */
    fun isChild(): Boolean {
        if (liveAdminJson.isEmpty()) return false
        val admin = GsonUtil.toBean(liveAdminJson, LiveAdmin::class.java)
        // Either non-zero id marks a sub-account. A record with both ids at 0 counts as not a
        // child.
        return admin.live_member_id != 0 || admin.live_merchant_id != 0
    }

    fun getNikeName() = member.nickname

    fun getHeadImage() = member.head_portrait

    @get:JvmName("shopImageProp")
    @set:JvmName("setShopImageProp")
    var shopImage by SPUtil("shop_image", "")
    fun getShopImage() = shopImage

    @get:JvmName("userLevelProp")
    val userLevel: Int get() = member.level
    fun getUserLevel() = userLevel

    /**
     * 0 when no store is saved.
     */
    val shopLevel: Int get() = storeData?.shop_level ?: 0

    val phone: String get() = member.mobile

    /** 第一次进入店铺，提示完善店铺信息 */
    var firstOpenStore by SPUtil("first_open_store", true)

    /** 店铺被封禁 */
    var ban = false
    val isBan get() = ban
    var banBean: Ban? = null

    /** 登录过的账号列表（AccountDia.AccountBean 的 json） */
    var accountList2 by SPUtil("account_list", "")
}
