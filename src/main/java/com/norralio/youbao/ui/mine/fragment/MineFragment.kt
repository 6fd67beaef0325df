/*
 * Builds the account page: three four-column grids of action tiles for orders, services and store
 * tools, plus a profile header, a banner and a level background. Each tile click is routed by the
 * ActionBean id, not by its grid position. Every resume and pull-to-refresh runs
 * verifyMerchantIdentity, which leads to loadData. loadData starts two independent requests: the
 * profile response fills the header, banner, levels, tool grid and the badge at order index 2, and
 * the merchant response fills the badge at order index 1 and may show the ban dialog. Both
 * responses also write shared UserBiz fields, and the first load alone fetches the popup ad.
 */
package com.norralio.youbao.ui.mine.fragment

import a.tlib.LibApp
import a.tlib.base.BaseFragment
import a.tlib.utils.encrypt.MD5Util
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.bannerCommonOptions
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.gone
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ActionAdapter
import com.norralio.youbao.adapter.ActionBean
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.UserProfileBean
import com.norralio.youbao.biz.QiYuServiceBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.home.activity.CollectionActivity
import com.norralio.youbao.ui.live.anchor.activity.LiveCenterActivity
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.ui.mine.activity.FeedbackActivity
import com.norralio.youbao.ui.mine.activity.FootprintActivity
import com.norralio.youbao.ui.mine.activity.MineAuctionBidActivity
import com.norralio.youbao.ui.mine.activity.PublishActivity
import com.norralio.youbao.ui.mine.activity.RealNameActivity
import com.norralio.youbao.ui.mine.activity.SettingsActivity
import com.norralio.youbao.ui.mine.dialog.MineADDia
import com.norralio.youbao.ui.mine.dialog.StoreBanDia
import com.norralio.youbao.ui.order.activity.CouponActivity
import com.norralio.youbao.ui.order.activity.MerchantOrderActivity
import com.norralio.youbao.ui.order.activity.MyOrdersActivity
import com.norralio.youbao.ui.store.activity.StoreAuthAct
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import com.norralio.youbao.ui.store.activity.StoreLuckyBagActivity
import com.norralio.youbao.ui.store.dialog.RemindEditStoreDia
import com.norralio.youbao.utils.HardInfoUtils
import kotlinx.android.synthetic.main.fragment_mine.*
import java.util.LinkedHashMap

class MineFragment : BaseFragment() {

    private var isClickHide = false

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override var layoutId: Int = R.layout.fragment_mine
    /**
     * Makes the ban dialog show at most once per fragment instance, even though loadData runs
     * again on every resume; it is set to false before the dialog is shown.
     */
    var firstShowBan = true

    /**
     * Tiles are matched by id in the click handlers, so the visual order can change freely. For
     * example, serviceList position 1 holds id 5 and opens CouponActivity.
     */
    override fun initView() {
        rv_order.adapter = orderAdapter
        rv_order.layoutManager = GridLayoutManager(context, 4)
        // Positions in orderList matter: loadData writes badge counts into index 1 and index 2 by
        // position, so inserting a tile ahead of them would move those counts onto other tiles.
        orderList.add(ActionBean(0, "发布商品", R.drawable.ic_mine_publish))
        orderList.add(ActionBean(1, "卖出商品", R.drawable.ic_mine_sell))
        orderList.add(ActionBean(2, "买到商品", R.drawable.ic_mine_buy))
        orderList.add(ActionBean(3, "我的参拍", R.drawable.ic_order_mine_three_user))
        orderAdapter.setList(orderList)

        rv_service.adapter = serviceAdapter
        rv_service.layoutManager = GridLayoutManager(context, 4)
        serviceList.add(ActionBean(0, "我的钱包", R.drawable.ic_mine_account))
        serviceList.add(ActionBean(5, "优惠券", R.drawable.ic_mine_coupon))
        serviceList.add(ActionBean(10, "经营报表", R.drawable.ic_mine_manage))
        serviceList.add(ActionBean(11, "有宝学堂", R.drawable.ic_shop_college))
        serviceList.add(ActionBean(1, "退货地址", R.drawable.ic_mine_address))
        serviceList.add(ActionBean(2, "意见反馈", R.drawable.ic_mine_feedback))
        serviceList.add(ActionBean(6, "平台客服", R.drawable.ic_mine_service))
        serviceList.add(ActionBean(12, "积分商城", R.drawable.ic_mine_service_12))
        serviceAdapter.setList(serviceList)

        // Only two tool tiles exist at first; loadData swaps in a five-tile list when the profile
        // reports merchant authentication.
        rv_store_tool.adapter = toolAdapter
        rv_store_tool.layoutManager = GridLayoutManager(context, 4)
        toolList.add(ActionBean(0, "认证招商", R.drawable.ic_mine_tool_1))
        toolList.add(ActionBean(1, "直播", R.drawable.ic_mine_tool_2))
        toolAdapter.setList(toolList)

        // The tile bean is read back from the adapter's data at the clicked position, and its id
        // picks the screen to open.
        orderAdapter.setOnItemClickListener { adapter, _, position ->
            val actionBean = adapter.data[position] as ActionBean
            when (actionBean.id) {
                0 -> PublishActivity.start(act)
                1 -> MerchantOrderActivity.start(act, 0)
                2 -> MyOrdersActivity.start(act, 0)
                3 -> MineAuctionBidActivity.start(act, 0)
            }
            isClickHide = true
        }

        serviceAdapter.setOnItemClickListener { adapter, view, position ->
            val actionBean = adapter.data[position] as ActionBean
            when (actionBean.id) {
                0 -> CommonWebActivity.startAct(act, "我的账户", H5Url.myAccount)
                1 -> AddressManagerActivity.start(act, 2)
                2 -> FeedbackActivity.start(act)
                3 -> CommonWebActivity.startAct(act, "账户安全", H5Url.payPassword)
                5 -> CouponActivity.start(act)
                6 -> QiYuServiceBiz.startQiyuServiceChat(act, null)
                10 -> CommonWebActivity.startAct(act, "经营数据", H5Url.liveData())
                11 -> CommonWebActivity.startAct(act, H5Url.norralioCollege)
                12 -> CommonWebActivity.startAct(act, H5Url.shop())
            }
        }

        toolAdapter.setOnItemClickListener { adapter, view, position ->
            val actionBean = adapter.data[position] as ActionBean
            when (actionBean.id) {
                0 -> StoreAuthAct.start(act)
                1 -> {
                    // Asks for the current live room first. A non-empty redirect_url opens that
                    // page with an empty title, and otherwise LiveCenterActivity opens. If the
                    // response has no data, nothing happens.
                    normalApi.getCurrentRoomInfo().bindMain(this).normalSub(
                        { it1 ->
                            it1.data?.let {
                                if (!it.redirect_url.isNullOrEmpty()) {
                                    CommonWebActivity.startAct(
                                        act,
                                        "",
                                        it.redirect_url
                                    )
                                } else {
                                    LiveCenterActivity.start(act)
                                }

                            }

                        }, null, null, context
                    )
                }

                // Ids 2 to 4 appear only after loadData has rebuilt toolList for an authenticated
                // merchant.
                2 -> StoreLuckyBagActivity.start(act)
                3 -> CommonWebActivity.startAct(act, H5Url.newUserZone)
                4 -> CommonWebActivity.startAct(act, H5Url.inviteEnter())
            }
        }

        // Pull-to-refresh repeats the full merchant check and reload; paging is turned off because
        // the page is a single screen.
        srl.setEnableLoadMore(false)
        srl.setOnRefreshListener {
            verifyMerchantIdentity()
        }

        lv?.setOnRetryClickListener {
            verifyMerchantIdentity()
        }
        // The retry action shows the loading state again before the reload starts.
        lv.setOnRetryClickListener {
            lv.showLoading()
            verifyMerchantIdentity()
        }
        setClick()
    }


    /**
     * Shows the loading view before data arrives and asks for the popup ad only on this first
     * load, not on every resume.
     */
    override fun firstLoadData() {
        super.firstLoadData()
        lv.showLoading()
        getPopupInfo()
    }


    /**
     * A cached merchant flag skips the extra request. Otherwise, a successful store-settings call
     * marks the user as a merchant, and an error still calls loadData, so the profile loads either
     * way. The flag is only ever set to true here.
     */
    private fun verifyMerchantIdentity() {
        if (UserBiz.isMerchant) {
            loadData()
        } else {
            normalApi.getStoreSettingInfo().bindMain(this).normalSub(
                success = { UserBiz.isMerchant = true;loadData() },
                error = { loadData() }
            )
        }
    }

    /**
     * The two requests below run with no set order between them, and each writes to a different
     * orderList index, so neither overwrites the other's badge.
     */
    private fun loadData() {
        normalApi.userProfile().bindMain(act).normalSub(
            {
                it.data?.let { u ->
                    GlideUtil.load(act, u.head_portrait, iv_avatar, userCommonOptions)
                    // Keeps the avatar URL in UserBiz for other screens to use.
                    UserBiz.shopImage = u.head_portrait
                    tv_name?.text = u.nickname
                    tv_id?.text = "ID：${u.id}"
                    tv_goods_collection?.text = u.collect_num
                    tv_fans_num?.text = u.fans_num
                    tv_auction_collection_num?.text = u.focus_num
                    tv_auction_foot_num?.text = u.history_num
                    // The banner card is hidden when the list is null or empty. Otherwise the
                    // loader crops each picture to fill its view before the data is set.
                    if (u.banners.isNullOrEmpty()) {
                        cv_banner.gone()
                    } else {
                        cv_banner.show()
                        xbanner.loadImage { _, model, view, _ ->
                            val imgView = (view as ImageView)
                            imgView.scaleType = ImageView.ScaleType.CENTER_CROP
                            GlideUtil.load(context, (model as UserProfileBean.Banners).picture, imgView, bannerCommonOptions)
                        }
                        xbanner.setBannerData(u.banners)
                        xbanner.setOnItemClickListener { banner, model, _, _ ->
                            (model as UserProfileBean.Banners).let {
                                // Banner type 2 opens store authentication and type 3 opens
                                // real-name verification; any other type opens the banner's
                                // link_url in the web screen.
                                when (it.type) {
                                    2 -> StoreAuthAct.start(act)
                                    3 -> RealNameActivity.start(act, true)
                                    else -> CommonWebActivity.startAct(act, it.link_url)
                                }
                            }
                        }
                    }
                    // With no merchant object, the level images and the stored store data keep
                    // their earlier values.
                    u.merchant?.let {
                        // 判断等级，修改等级和背景
                        setLevel(it.user_level,it.shop_level)
                        UserBiz.storeData = it
                        UserBiz.storeId = it.id
                        // The store-editing reminder is a one-shot: the flag is cleared right
                        // after the dialog is shown, so later loads skip it.
                        if (UserBiz.firstOpenStore) {
                            RemindEditStoreDia.newInstance().show(fragmentManager)
                            UserBiz.firstOpenStore = false
                        }
                    }
                    // 更新工具栏
                    if (u.is_merchant_auth) {
                        // Clearing first keeps repeated resumes from adding duplicate tiles. When
                        // is_merchant_auth is false, the list is not reset, so tiles added earlier
                        // stay.
                        toolList.clear()
                        toolList.add(ActionBean(0, "认证招商", R.drawable.ic_mine_tool_1))
                        toolList.add(ActionBean(1, "直播", R.drawable.ic_mine_tool_2))
                        toolList.add(ActionBean(2, "福袋",R.drawable.ic_mine_tool_3))
                        toolList.add(ActionBean(3, "分享绑粉",R.drawable.ic_mine_tool_4))
                        toolList.add(ActionBean(4, "邀请入驻",R.drawable.ic_mine_tool_5))
                        toolAdapter.setList(toolList)
                    }
                    // 更新订单数
                    orderList[2].num = u.order_synthesize_num.not_pay +
                            u.order_synthesize_num.pay +
                            u.order_synthesize_num.shipments +
                            u.order_synthesize_num.after_sale
                    // The badge is the sum of the four status counts; for example, 1 unpaid, 2
                    // paid, 0 shipped and 3 after-sale give 6. Only tile 2 is rebound.
                    orderAdapter.notifyItemChanged(2)
                }
            }, null, null, null, lv, srl
        )


        // Runs next to the profile request without waiting for it, and has no error or loading
        // hooks of its own.
        normalApi.getMerchantInfo().bindMain(this).normalSub(
            success = {
                it.data?.let { u ->
                    orderList[1].num = u.order_synthesize_num.not_pay +
                            u.order_synthesize_num.pay +
                            u.order_synthesize_num.shipments +
                            u.order_synthesize_num.after_sale
                    // Index 1 shows the same four-status sum, taken from the merchant's order
                    // counts.
                    orderAdapter.notifyItemChanged(1)
                    // UserBiz.ban is refreshed on every load, but banBean is only stored the first
                    // time the dialog opens.
                    UserBiz.ban = u.is_ban
                    if (u.is_ban) {
                        if (firstShowBan) {
                            firstShowBan = false
                            UserBiz.banBean = u.ban
                            StoreBanDia.newInstance(u.ban).show(fragmentManager)
                        }
                    }
                }
            }

        )


    }

    private fun setClick() {
        iv_setting.setSingClick {
            SettingsActivity.start(act)
        }
        ll_goods_collection?.setSingClick {
            CollectionActivity.start(act, false)
        }
        ll_auction_collection?.setSingClick {
            CollectionActivity.start(act, true)
        }
        ll_auction_foot?.setSingClick {
            FootprintActivity.start(act)
        }
        ll_fans.setSingClick {
            CommonWebActivity.startAct(act, H5Url.fans())
        }
        // All three header views open the store home with UserBiz.storeId, which loadData sets
        // from the merchant object. Before that, it holds whatever UserBiz already had.
        arrayOf(tv_name,iv_user_bg,iv_avatar).setSingClick {
            StoreHomeAct.start(act, UserBiz.storeId)
        }
        tv_share.setSingClick {

            CommonWebActivity.startAct(act, H5Url.sucai())
        }
    }

    /**
     * Shop level drives the level image and whether the merchant badge shows (only above 0). User
     * level 0 to 3 picks the header background; any other value leaves the current image as it is.
     */
    private fun setLevel(userLevel: Int, shopLevel: Int) {
        StoreBiz.setStoreLevel_v184(iv_store_level, shopLevel.toString())
        if (shopLevel > 0){
            iv_merchant_level?.show()
        }else{
            iv_merchant_level?.gone()
        }
        when (userLevel) {
            0 -> iv_user_bg?.setImageResource(R.drawable.ic_mine_user_bg)
            1 -> iv_user_bg?.setImageResource(R.drawable.ic_shop_level_bg_one)
            2 -> iv_user_bg?.setImageResource(R.drawable.ic_shop_level_bg_two)
            3 -> iv_user_bg?.setImageResource(R.drawable.ic_shop_level_bg_three)
        }
    }

    /**
     * Reloading on each resume updates the counts and the ban state after the user comes back from
     * order or store screens.
     */
    override fun onResume() {
        super.onResume()
        verifyMerchantIdentity()
    }

    /**
     * These fields are set when the fragment is built, so they exist before initView runs, even
     * though they are declared below it.
     */
    private val orderAdapter = ActionAdapter()
    private val serviceAdapter = ActionAdapter()
    private val toolAdapter = ActionAdapter()
    private val orderList = ArrayList<ActionBean>()
    private val serviceList = ArrayList<ActionBean>()
    private val toolList = ArrayList<ActionBean>()

    //获取弹出广告
    private fun getPopupInfo() {
        // The request body holds the device identifiers, with the Android id hashed by MD5, and a
        // fixed position key that asks for this page's popup.
        val map = LinkedHashMap<String, String>()
        map["imei"] = HardInfoUtils.getImei(LibApp.app)
        map["androidid"] = MD5Util.encode(HardInfoUtils.getAndroidId(LibApp.app))
        map["oaid"] = RecordBiz.oaid
        map["mac"] = HardInfoUtils.conveterMacAddress(LibApp.app)
        map["position"] = "member_index"
        normalApi.getHomePagepopup(map).bindMain(this).normalSub(
                success = {
                    if (it.data != null) {
                        // The ad dialog is shown only when the response has data; a missing ad
                        // shows nothing.
                        MineADDia.newInstance(it.data!!).show(fragmentManager)
                    }

                }
        )
    }

    /**
     * Uses dark status bar icons so they stay readable over this page's light top area.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
    }
}
