/*
 * Collects the auction-specific settings for a product whose title, category, text, images and
 * video come from an earlier screen, and submits them. All request parameters go into one string
 * map. initView seeds the map with defaults, the view listeners keep it updated, and
 * releaseAuctionProduct validates it and sends it to createAuctionProduct. Two calls run in
 * parallel: one loads the service options into a grid, and one reloads the store settings on every
 * onResume, which sets the commission limits and which shipping controls are shown.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.ActStackManager
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.afterTextChanged
import a.tlib.utils.getSerializableExtra
import a.tlib.utils.getString
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.showGone
import a.tlib.utils.setSingClick
import a.tlib.utils.toint
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.TRecyclerView
import a.tlib.widget.dialog.commonDialog.MsgDialog
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.ProductDetailBean
import com.norralio.youbao.bean.ReleaseProductDataBean
import com.norralio.youbao.bean.Services
import com.norralio.youbao.bean.StoreSettingInfoBean
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.auction.dialog.AuctionTimeSettingDialog
import com.norralio.youbao.ui.auction.dialog.NewAuctionTimeSettingDialog
import com.norralio.youbao.ui.auction.dialog.ServiceNoteDialog
import com.norralio.youbao.ui.live.anchor.activity.CreateLiveAct
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.ui.mine.activity.DraftBoxActivity
import com.norralio.youbao.ui.mine.activity.PublishActivity
import com.norralio.youbao.ui.mine.activity.PublishSuccessActivity
import com.norralio.youbao.ui.mine.adapter.ServicesAdapter

class AuctionProductSettingAct : BaseActivity() {

    companion object {
        const val DATA = "data"
        const val TYPE = "type"
        const val EDIT_DATA = "editData"

        @JvmStatic
        fun startAct(act: Activity, data: ReleaseProductDataBean, type: Int = 0,original: ProductDetailBean?, requestCode: Int = 0) {
            IntentUtil.internalStartActivityForResult(act, AuctionProductSettingAct::class.java, requestCode,
                arrayOf<Pair<String, Any?>>(DATA to data, TYPE to type, EDIT_DATA to original), true
            )
        }
    }

    override val layoutId: Int = R.layout.act_auction_product_setting
    /**
     * When true, the commission watcher ignores text changes, so text written by code, such as
     * "12%", is not parsed back as user input.
     */
    private var commissionEnd = false//佣金比例结束输入
    /**
     * Kept between mincommissionRate and 80 by the buttons and the watcher; 10 is used until store
     * settings arrive.
     */
    private var commissionRate = 10//佣金比例
    private var mincommissionRate = 0//最低佣金比例
    private var data: ReleaseProductDataBean? = null
    /**
     * Timestamps passed to DateUtil.dateSimpleFormat; 0 means not chosen, and endTime is reset to
     * 0 whenever a new start is picked.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var storeInfo: StoreSettingInfoBean?=null

    /**
     * Request parameters for createAuctionProduct, filled in step by step and read back during
     * validation.
     */
    val map : MutableMap<String ,String> = mutableMapOf()
    private var adapter= ServicesAdapter()
    /**
     * Services of the product being edited, used only to pre-select matching entries once the
     * service list has loaded.
     */
    private var servicesList: List<Services> = mutableListOf()

    override fun initView() {
        setTitle("拍卖编辑")
        // The draft extra is required; a missing extra throws here.
        val data: ReleaseProductDataBean = getSerializableExtra(this, DATA)!!
        map["name"] = data.title
        map["cate_id"] = data.sort
        map["intro_text"] = data.content
        map["intro_covers"] = GsonUtil.toJson(data.imageList)
        map["covers"] = GsonUtil.toJson(data.imageList)
        if (!data.videoUrl.isNullOrEmpty()) {
            map["video_url"] = data.videoUrl
        }
        // An empty image list leaves "picture" unset.
        if(data.imageList.size>0) {
            map["picture"] = data.imageList[0]
        }
        // Defaults that the later shipping and commission logic may overwrite before submission.
        map["deposit_price"] = "0"
        map["max_price"] = "0"
        map["shipping_type"] = "1"
        map["shipping_fee"] = "0"
        map["commission_proportion"] = commissionRate.toString()
        map["old_product_id"] = data.oldId
        this@AuctionProductSettingAct.data = data
        intent?.let {
            val data = it.getSerializableExtra(EDIT_DATA) as ProductDetailBean?
            if (data != null) {
                servicesList = data.services
                map["shipping_type"] = data.shipping_type.toString()
                // Posted so the clicks run after initView returns, when clickEvent has already
                // registered the shipping handlers that callOnClick triggers.
                findViewById<RTextView>(R.id.tv_free).post{//数据绑定完成后需要对部分状态进行刷新
                    when(data.shipping_type) {
                        1 -> findViewById<RTextView>(R.id.tv_free).callOnClick()
                        2 -> findViewById<RTextView>(R.id.tv_distance).callOnClick()
                        // Custom fee: neither shipping button is selected, so
                        // releaseAuctionProduct reads the fee from this field and sends type 3 for
                        // a non-zero value.
                        3 -> findViewById<REditText>(R.id.et_freight).setText(data.shipping_fee)
                    }
                }
            }
        }
        // Order matters: servicesList is set above before getServicesList, whose async result
        // calls initServicesSelect.
        setServiceList()
        clickEvent()
        getServicesList()
    }

    private fun clickEvent() {
        // Each step changes the rate by 1 within its bounds, and the "%" text written here is
        // skipped by the watcher because commissionEnd is set.
        findViewById<ImageView>(R.id.iv_commission_sub)?.setSingClick {//减法器
            commissionEnd = true
            if (commissionRate>mincommissionRate) {
                commissionRate--
                findViewById<EditText>(R.id.et_commission_rate)?.setText("$commissionRate%")
            }
        }
        findViewById<ImageView>(R.id.iv_commission_add)?.setSingClick {//加法器
            commissionEnd = true
            if (commissionRate<80) {
                commissionRate++
                findViewById<EditText>(R.id.et_commission_rate)?.setText("$commissionRate%")
            }
        }

        // Touching the field marks the start of typing, so the watcher resumes parsing; returning
        // false keeps normal touch handling.
        findViewById<EditText>(R.id.et_commission_rate)?.setOnTouchListener{_, _ ->//是否结束输入
            commissionEnd = false
            false
        }

        // Parses typed input: strips "%" and a leading zero, then clamps. With a minimum of 5,
        // typing "90" gives rate 80 and rewrites the text to "80". Typing "3" gives rate 5 but
        // leaves "3" on screen. Empty text gives the minimum.
        findViewById<EditText>(R.id.et_commission_rate).afterTextChanged{
            if (commissionEnd) {
                return@afterTextChanged
            }
            if (it.endsWith("%")) {
                findViewById<EditText>(R.id.et_commission_rate)?.setText(it.replace("%", ""))
            }
            val s = findViewById<EditText>(R.id.et_commission_rate)?.text?.toString()
            if (s != null) {
                if (s.startsWith("0")) {
                    findViewById<EditText>(R.id.et_commission_rate)?.setText(s.removeRange(0, 1).toString())
                }
                if (findViewById<EditText>(R.id.et_commission_rate)?.text?.toString().isNullOrEmpty()) {
                    commissionRate = mincommissionRate
                } else {
                    if (findViewById<EditText>(R.id.et_commission_rate).text.toString().toint()<mincommissionRate) {
                        commissionRate = mincommissionRate
                    } else if (findViewById<EditText>(R.id.et_commission_rate).text.toString().toint()>80){
                        commissionRate = 80
                        findViewById<EditText>(R.id.et_commission_rate)?.setText(commissionRate.toString())
                    } else {
                        commissionRate = findViewById<EditText>(R.id.et_commission_rate).text.toString().toint()
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_start_time)?.setSingClick {
            // The picker starts from the server's current time in milliseconds.
            AuctionTimeSettingDialog.instance(this@AuctionProductSettingAct, DateUtil.getCurrentServerSecond()*1000, 3)
                .apply {
                    // A new start invalidates the end date, so both the map entry and endTime are
                    // cleared.
                    setSure {
                        findViewById<TextView>(R.id.tv_start_time)?.text = DateUtil.dateSimpleFormat(it)
                        findViewById<TextView>(R.id.tv_end_time)?.text = "请输入截拍时间"
                        startTime = it
                        map["start_date"] = DateUtil.dateSimpleFormat(it)
                        map["end_date"] =""
                        endTime = 0L
                    }
                }.showPopupWindow()
        }

        findViewById<TextView>(R.id.tv_end_time)?.setSingClick {
            // The end picker needs a start time and receives the current end so it can be shown
            // again.
            if (startTime!=0L) {
                NewAuctionTimeSettingDialog.instance(this@AuctionProductSettingAct, startTime, endTime)
                    .apply {
                        setSure {
                            findViewById<TextView>(R.id.tv_end_time)?.text = DateUtil.dateSimpleFormat(it)
                            map["end_date"] =DateUtil.dateSimpleFormat(it)
                            endTime = it
                        }
                    }.showPopupWindow()
            }else{
                ToastUtil.normal("请先设置起拍时间")
            }
        }

        findViewById<EditText>(R.id.et_start_price).afterTextChanged{
            // A single "0" is kept as a start price, but a longer value with a leading zero is
            // rewritten without it. The map is updated only on the branch that leaves the text
            // unchanged.
            if (it.startsWith("0") && it.length>=2) {
                findViewById<EditText>(R.id.et_start_price)?.setText(it.removeRange(0, 1).toString())
            } else {
                map["start_price"] = it
            }
        }
        findViewById<EditText>(R.id.et_add_price).afterTextChanged{
            // Unlike the start price, a lone "0" is stripped too, so a bid increment cannot stay
            // at zero in the field.
            if (it.startsWith("0")) {
                findViewById<EditText>(R.id.et_add_price)?.setText(it.removeRange(0, 1).toString())
            } else {
                map["bid_price"] = it.toint().toString()
            }
        }

        // Saving a draft and submitting for review both send the same request and differ only in
        // drafts_save.
        findViewById<RTextView>(R.id.tv_save).setSingClick {//保存草稿箱
            map["drafts_save"] = "1"
            releaseAuctionProduct()
        }
        findViewById<RTextView>(R.id.tv_post).setSingClick {//提交审核
            map["drafts_save"] = "0"
            releaseAuctionProduct()
        }

        findViewById<TextView>(R.id.tv_services).setSingClick{
            ServiceNoteDialog.instance(this@AuctionProductSettingAct,H5Url.getServicesPage("1,2,3,4")).showPopupWindow()
        }

        // Free shipping and distance-based shipping exclude each other. While one is selected, the
        // fee field is disabled and shows a label; deselecting restores "0" and re-enables it.
        findViewById<RTextView>(R.id.tv_free).setSingClick {//包邮
            findViewById<RTextView>(R.id.tv_free).isSelected = !findViewById<RTextView>(R.id.tv_free).isSelected
            findViewById<RTextView>(R.id.tv_distance).isSelected = false
            if (findViewById<RTextView>(R.id.tv_free).isSelected) {
                findViewById<REditText>(R.id.et_freight).setText("全国包邮")
                findViewById<REditText>(R.id.et_freight).isEnabled = false
            } else {
                findViewById<REditText>(R.id.et_freight).setText("0")
                findViewById<REditText>(R.id.et_freight).isEnabled = true
            }
        }

        findViewById<RTextView>(R.id.tv_distance).setSingClick {//按距离计算
            // Distance pricing can be toggled only when the callback reports true. Otherwise a
            // dialog offers to open the address manager.
            StoreBiz.isAddAddress(this@AuctionProductSettingAct, UserBiz.getStoreId()){
                if (it) {
                    findViewById<RTextView>(R.id.tv_distance).isSelected = !findViewById<RTextView>(R.id.tv_distance).isSelected
                    findViewById<RTextView>(R.id.tv_free).isSelected = false
                    if (findViewById<RTextView>(R.id.tv_distance).isSelected) {
                        findViewById<REditText>(R.id.et_freight).setText("按距离测算")
                        findViewById<REditText>(R.id.et_freight).isEnabled = false
                    } else {
                        findViewById<REditText>(R.id.et_freight).setText("0")
                        findViewById<REditText>(R.id.et_freight).isEnabled = true
                    }
                } else {
                    MsgDialog.init(supportFragmentManager)
                        .setMsg(
                            "您还没有填写退货地址，\n" +
                                    "请先设置地址哦！\n"
                        )
                        .setLeft("稍等")
                        .setRight("去设置", {AddressManagerActivity.start(act, 2)},true)
                        .show()
                }
            }
        }

        findViewById<ImageView>(R.id.iv_help2).setSingClick {
            MsgDialog.init(supportFragmentManager)
                .setTitle("按距离测算邮费")
                .setMsg("1、省内运费8元\n2、省外（除偏远地区）运费10元\n3、新疆西藏偏远地区运费15元\n")
                .setSinge("我知道了")
                .show()
        }
    }

    /**
     *拍卖商品的发布
     */
    private fun releaseAuctionProduct() {
        // Checks run in this order and stop at the first failure with a toast, so nothing is sent
        // until every check passes.
        if (map["start_price"].isNullOrEmpty()) {
            ToastUtil.normal("起拍价异常")
            return
        }
        if (map["bid_price"].toint()<=0) {
            ToastUtil.normal("加价金额异常")
            return
        }
        if (map["start_date"].isNullOrEmpty()) {
            ToastUtil.normal("起拍时间不能为空")
            return
        }
        if (map["end_date"].isNullOrEmpty()) {
            ToastUtil.normal("截拍时间不能为空")
            return
        }
        // The visible editor row means the store allows custom commission. Otherwise the store's
        // fixed proportion is used, or the initial default if store settings never loaded.
        if (findViewById<LinearLayout>(R.id.ll_commission_proportion).visibility == View.VISIBLE) {
            map["commission_proportion"] = commissionRate.toString()
        } else {
            storeInfo?.let {
                map["commission_proportion"] = it.commission_proportion.toString()
            }
        }

        // Shipping type mapping: 1 is free, 2 is by distance, 0 is a zero fee field, and 3 is a
        // custom fee. For example, field "12" sends type 3 with shipping_fee "12". Types 0, 1 and
        // 2 keep the default fee "0".
        if (findViewById<RTextView>(R.id.tv_free).isSelected) {
            map["shipping_type"] = "1"
        } else if (findViewById<RTextView>(R.id.tv_distance).isSelected) {
            map["shipping_type"] = "2"
        } else {
            if (findViewById<REditText>(R.id.et_freight).getString().toint() == 0) {
                map["shipping_type"] = "0"
            } else {
                map["shipping_type"] = "3"
                map["shipping_fee"] = findViewById<REditText>(R.id.et_freight).text.toString()

            }
        }

        // The services key is omitted entirely when nothing is selected.
        val serviceOptions: ArrayList<String> = getServiceOptions()
        if (serviceOptions.size>0) {
            map["services"] = GsonUtil.toJson(serviceOptions)
        }


        getNormalApi().createAuctionProduct(map).bindMain(this).normalSub(
            success = {
                it.data?.let {
                    // The created product is marked as an auction and broadcast on the
                    // "create_goods" channel before navigation.
                    it.is_auction = 1
                    LiveEventBus.get<Any>("create_goods").post(it)
                }

                if (ActStackManager.findActivity(CreateLiveAct::class.java) == null) {
                    // Without loaded store settings, no follow-up screen is opened.
                    storeInfo?.let {
                        //商家未实名认证时进入发布成功页
                        if ((it.is_authentication == 0 && it.ali_person_auth == null)
                                    || (it.is_authentication==0 && it.ali_person_auth!=null && it.ali_person_auth?.passed==0)) {
                            PublishSuccessActivity.start(act)
                        } else {
                            if (map["drafts_save"] == "1") {
                                DraftBoxActivity.start(act)
                            } else {
                                PublishActivity.start(act)
                            }
                        }
                    }
                }

                setResult(10)
                finish()
            },
            context = this
        )
    }

    /**
     * Collects ids of services that are either chosen or mandatory, in adapter order.
     */
    private fun getServiceOptions(): ArrayList<String>{
        var list = arrayListOf<String>()
        for (beanItem in adapter.data) {
            if (beanItem.is_supported == 1 || beanItem.is_must_supported == 1) {
                list.add(beanItem.id)
            }
        }
        return list
    }


    /**
     * Tapping toggles is_supported between 0 and 1, except on mandatory services, which cannot be
     * changed; the whole list is then redrawn.
     */
    private fun setServiceList() {
        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter.data[position] as Services).apply {
                if (is_must_supported != 1) {
                    is_supported = if (is_supported == 0) 1 else 0
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun getServicesList() {
        findViewById<LoadView>(R.id.lv)?.showLoading()
        getNormalApi().getServicesList().bindMain(this).normalSub({
            findViewById<LoadView>(R.id.lv)?.showContent()
            it.data?.let {
                findViewById<TRecyclerView>(R.id.rv_service)?.adapter = adapter
                // The span count equals the item count, so all services share one row; an empty
                // list still gets a span of 1.
                findViewById<TRecyclerView>(R.id.rv_service)?.layoutManager = GridLayoutManager(this@AuctionProductSettingAct,it.size.coerceAtLeast(1))
                adapter.setList(it)
                initServicesSelect()
            }
        }, {
            findViewById<LoadView>(R.id.lv)?.showError()
        })
    }

    /**
     * Copies the selection from the edited product onto loaded services whose id and title both
     * match; loaded services with no match keep their server state.
     */
    private fun initServicesSelect() {
        for (serviceItem in this@AuctionProductSettingAct.adapter.data) {
            for (i in 0..servicesList.size - 1) {
                if (serviceItem.id == servicesList[i].id && serviceItem.title == servicesList[i].title) {
                    serviceItem.is_supported = servicesList[i].is_supported
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Runs on every resume, so store settings are fresh after returning from screens such as the
     * address manager.
     */
    override fun onResume() {
        super.onResume()
        getStoreSettingInfo()
    }

    private fun getStoreSettingInfo() {
        getNormalApi().getStoreSettingInfo().bindMain(this@AuctionProductSettingAct).normalSub(
            {
                // Stored even when null, which later disables the commission fallback and the
                // post-submit navigation.
                this@AuctionProductSettingAct.storeInfo = it.data
                it.data?.let {
                    // The freight row is shown only for auth_type 0.
                    findViewById<RLinearLayout>(R.id.ll_freight).showGone(it.auth_type == 0)
                    if (it.is_open_commission == 1) {//是否开启了佣金设置
                        // Rate and minimum are both reset to the store proportion on every resume,
                        // so a commission raised earlier returns to that value.
                        commissionRate = it.commission_proportion
                        mincommissionRate = it.commission_proportion
                        commissionEnd = true
                        findViewById<EditText>(R.id.et_commission_rate)
                            .setText("${it.commission_proportion}%")
                        findViewById<TextView>(R.id.tips).setText("该商品平台分销最低分佣比例为${it.commission_proportion}%，专属粉丝购买永不扣点")
                    } else {
                        // Hiding this row makes releaseAuctionProduct take the store's proportion
                        // instead of commissionRate.
                        findViewById<LinearLayout>(R.id.ll_commission_proportion).gone()//隐藏佣金设置
                        findViewById<TextView>(R.id.tv_commission_proportion).show()//展示佣金比例
                        findViewById<TextView>(R.id.tv_commission_proportion)
                            .setText("${it.commission_proportion}%")
                        findViewById<TextView>(R.id.tips)
                            .setText("该商品平台分佣比例为${it.commission_proportion}%，专属粉丝购买永不扣点")
                    }
                }
            },
            {}
        )
    }
}
