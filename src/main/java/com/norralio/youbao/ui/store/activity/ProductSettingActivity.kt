/*
 * Second step of publishing a fixed-price product. It takes the title, category, text, images and
 * optional video passed in as extras, lets the seller set market price, flash-sale price,
 * commission rate, stock, shipping mode and services, and posts everything as one request map.
 * initView seeds the shared map and fields from the extras, wires listeners and loads the service
 * list, while onResume fetches store settings that set the commission floor and whether the
 * commission editor shows. releaseProduct validates the prices, fills the map and submits it; on
 * success it broadcasts the result, may open a follow-up screen, returns result 10 and finishes.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.ActStackManager
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.afterTextChanged
import a.tlib.utils.getIntExtra
import a.tlib.utils.getString
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showGone
import a.tlib.utils.toint
import a.tlib.utils.tofloat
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
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductDetailBean
import com.norralio.youbao.bean.ReleaseProductDataBean
import com.norralio.youbao.bean.Services
import com.norralio.youbao.bean.StoreSettingInfoBean
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.auction.dialog.ServiceNoteDialog
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.live.anchor.activity.CreateLiveAct
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.ui.mine.activity.PublishSuccessActivity
import com.norralio.youbao.ui.mine.adapter.ServicesAdapter

import java.util.IdentityHashMap

class ProductSettingActivity : BaseActivity() {

    override val layoutId: Int get() {
        return R.layout.activity_product_setting
    }

    /**
     * Working commission percent, kept between mincommissionRate and 80 by the buttons and the
     * text listener; it is sent only while the commission editor is visible.
     */
    private var commissionRate = 10//分佣比例
    /**
     * Commission floor, taken from store settings; it stays 0 until that response arrives, so the
     * minus button can go down to 0 before then.
     */
    private var mincommissionRate: Int = 0

    /**
     * Stock count: the minus button never takes it below 1, and an empty stock field resets it to
     * 1.
     */
    private var productNum = 1//商品库存
    /**
     * All request parameters collect here, from the extras, the server responses and
     * releaseProduct. IdentityHashMap compares keys by reference, so lookups such as
     * containsKey("id") match only because the same interned string literals are used throughout.
     */
    private val map = IdentityHashMap<String, Any>()
    private val adapter = ServicesAdapter()
    /**
     * Services saved on the product being edited; they are used only to restore selections once
     * the full service list arrives.
     */
    private var servicesList: List<Services> = ArrayList()

    /**
     * Intent extra keys. DATA carries the content from the previous step; EDIT_DATA is null for a
     * new product, which leaves "id" out of the map.
     */
    companion object {
        const val DATA = "data"

        const val TYPE = "type"

        const val EDIT_DATA = "editData"

        @JvmStatic
        fun startAct(
            act: Activity,
            data: ReleaseProductDataBean,
            type: Int = 0,
            original: ProductDetailBean?,
            requestCode: Int = 0
        ) {
            // The three extras are passed as name/value pairs, and this screen is started for a
            // result with the given request code.
            IntentUtil.internalStartActivityForResult(
                act, ProductSettingActivity::class.java, requestCode,
                arrayOf(DATA to data, TYPE to type, EDIT_DATA to original), true
            )
        }
    }

    private var type = 0

    override fun initView() {
        setTitle("一口价编辑")

        type = getIntExtra(TYPE, 0)

        findViewById<RTextView>(R.id.tv_post).setSingClick {
            releaseProduct()
        }

        // New-product content: the same image list JSON fills both intro_covers and covers, and
        // video_url is added only when a video URL is present.
        intent?.getSerializableExtra(DATA)?.let {
            val bean = it as ReleaseProductDataBean
            map["name"] = bean.title
            map["cate_id"] = bean.sort
            map["intro_text"] = bean.content
            map["intro_covers"] = GsonUtil.toJson(bean.imageList)
            map["covers"] = GsonUtil.toJson(bean.imageList)
            if (!bean.videoUrl.isNullOrEmpty()) map["video_url"] = bean.videoUrl!!
        }

        // Edit mode: the "id" key marks the request as an update and stops store settings from
        // overwriting the saved commission rate. The setText calls here run before clickEvent
        // attaches the text listeners, so they do not trigger any parsing.
        intent?.getSerializableExtra(EDIT_DATA)?.let {
            val bean = it as ProductDetailBean
            map["id"] = bean.id
            findViewById<EditText?>(R.id.et_price)?.setText(bean.market_price)
            findViewById<EditText?>(R.id.et_seckill)?.setText(bean.price)
            commissionRate = bean.commission_proportion.toint()
            findViewById<EditText?>(R.id.et_commission_rate)?.setText(bean.commission_proportion.toString() + "%")
            productNum = bean.stock.toString().toint()
            findViewById<EditText?>(R.id.et_product_num)?.setText(bean.stock.toString())
            servicesList = bean.services
            map["shipping_type"] = bean.shipping_type
            // Posted so that it runs after clickEvent has attached the shipping click handlers
            // that callOnClick needs. Type 1 selects free shipping, type 2 selects distance
            // pricing (which first checks for an address), type 3 puts the saved fee in the
            // freight field, and any other value leaves the default.
            findViewById<RTextView>(R.id.tv_free).post {
                when(bean.shipping_type) {
                    1 -> {
                        findViewById<RTextView>(R.id.tv_free).callOnClick()
                    }
                    2 -> {
                        findViewById<RTextView>(R.id.tv_distance).callOnClick()
                    }
                    3 -> {
                        findViewById<REditText>(R.id.et_freight).setText(bean.shipping_fee)
                    }
                }
            }
        }

        setServiceList()
        clickEvent()
        getServicesList()
    }

    /**
     * True when code has written the commission text with a trailing "%", so the text listener
     * skips it. Touching the field resets it to false so that typed values are parsed.
     */
    private var commissionEnd = false

    private fun clickEvent() {
        findViewById<ImageView?>(R.id.iv_commission_sub)?.setSingClick {
            commissionEnd = true
            // Example: with a floor of 5 and the rate at 5, pressing minus changes nothing.
            if (commissionRate > mincommissionRate) {
                commissionRate -= 1
                findViewById<EditText?>(R.id.et_commission_rate)?.setText("$commissionRate%")
            }

        }

        findViewById<ImageView?>(R.id.iv_commission_add)?.setSingClick {
            commissionEnd = true
            if (commissionRate < 80) {
                commissionRate += 1
                findViewById<EditText?>(R.id.et_commission_rate)?.setText("$commissionRate%")
            }
        }

        findViewById<ImageView?>(R.id.iv_product_sub)?.setSingClick {
            if (productNum > 1) {
                productNum -= 1
                findViewById<EditText?>(R.id.et_product_num)?.setText(productNum.toString())
            }
        }

        // Adding stock has no upper bound.
        findViewById<ImageView?>(R.id.iv_product_add)?.setSingClick {
            productNum += 1
            findViewById<EditText?>(R.id.et_product_num)?.setText(productNum.toString())
        }

        findViewById<TextView?>(R.id.iv_commission_reason)?.setSingClick {
            CommonWebActivity.startAct(act, "为什么分佣", H5Url.commissionReason)
        }

        //手指触摸时，如果是则是手动改变，需要修改一下值
        findViewById<EditText?>(R.id.et_commission_rate)?.setOnTouchListener { _, _ ->
            commissionEnd = false
            return@setOnTouchListener false
        }

        // Manual edits only: the listener drops "%" and one leading zero, then clamps. Example
        // with a floor of 5: typing "90" sets the rate to 80 and rewrites the text to "80"; typing
        // "3" sets the rate to 5 but leaves "3" on screen; an empty field sets the rate to the
        // floor.
        findViewById<EditText?>(R.id.et_commission_rate)?.afterTextChanged {
            if (commissionEnd) return@afterTextChanged

            if (it.endsWith("%")) {
                findViewById<EditText?>(R.id.et_commission_rate)?.setText(it.replace("%", ""))
            }

            findViewById<EditText?>(R.id.et_commission_rate)?.text?.toString()?.let {
                if (it.startsWith("0")) {
                    findViewById<EditText?>(R.id.et_commission_rate)?.setText(it.removeRange(0, 1))
                }

                if (!findViewById<EditText?>(R.id.et_commission_rate)?.text?.toString()
                        .isNullOrEmpty()
                ) {
                    if (findViewById<EditText?>(R.id.et_commission_rate)?.text?.toString()!!
                            .toint() < mincommissionRate
                    ) {
                        commissionRate = mincommissionRate
                    } else if (findViewById<EditText?>(R.id.et_commission_rate)?.text?.toString()!!
                            .toint() > 80
                    ) {
                        commissionRate = 80
                        findViewById<EditText?>(R.id.et_commission_rate)?.setText(commissionRate.toString())
                    } else {
                        commissionRate = findViewById<EditText?>(
                            R.id.et_commission_rate
                        )?.text?.toString()!!.toint()
                    }
                } else {
                    commissionRate = mincommissionRate
                }
            }
        }

        // Same leading-zero handling for stock: "05" becomes "5", and an empty field makes
        // productNum 1 while the field stays empty.
        findViewById<EditText?>(R.id.et_product_num)?.afterTextChanged {
            if (it.startsWith("0")) {
                findViewById<EditText?>(R.id.et_product_num)?.setText(it.removeRange(0, 1))
            }

            findViewById<EditText?>(R.id.et_product_num)?.apply {
                if (text.toString().isNotEmpty()) {
                    productNum = text.toString().toint()
                } else {
                    productNum = 1
                }
            }
        }

        findViewById<TextView>(R.id.tv_services).setSingClick {
            ServiceNoteDialog.instance(
                this, H5Url.getServicesPage("1,2,3,4")
            ).showPopupWindow()
        }

        // Free shipping and distance pricing exclude each other. Selecting free locks the freight
        // field with label text, and deselecting it restores an editable "0", which releaseProduct
        // reads as shipping type 0.
        findViewById<RTextView>(R.id.tv_free).setSingClick {
            findViewById<RTextView>(R.id.tv_free).isSelected =
                !findViewById<RTextView>(R.id.tv_free).isSelected
            findViewById<RTextView>(R.id.tv_distance).isSelected = false
            if (findViewById<RTextView>(R.id.tv_free).isSelected) {
                findViewById<REditText>(R.id.et_freight).setText("全国包邮")
                findViewById<REditText>(R.id.et_freight).isEnabled = false
            } else {
                findViewById<REditText>(R.id.et_freight).setText("0")
                findViewById<REditText>(R.id.et_freight).isEnabled = true
            }
        }

        findViewById<RTextView>(R.id.tv_distance).setSingClick {
            // Distance pricing can be toggled only when the callback reports true for this store;
            // otherwise a dialog offers to open the address manager.
            StoreBiz.isAddAddress(this, UserBiz.storeId) { has ->
                if (has) {
                    findViewById<RTextView>(R.id.tv_distance).isSelected =
                        !findViewById<RTextView>(R.id.tv_distance).isSelected
                    findViewById<RTextView>(R.id.tv_free).isSelected = false
                    if (findViewById<RTextView>(R.id.tv_distance).isSelected) {
                        findViewById<REditText>(R.id.et_freight).setText("按距离测算")
                        findViewById<REditText>(R.id.et_freight).isEnabled = false
                    } else {
                        findViewById<REditText>(R.id.et_freight).setText("0")
                        findViewById<REditText>(R.id.et_freight).isEnabled = true
                    }
                } else {
                    MsgDialog.init(supportFragmentManager).setMsg("您还没有填写退货地址，\n请先设置地址哦！\n").setLeft("稍等")
                        .setRight("去设置", {
                            AddressManagerActivity.start(act, 2)
                        }, true).show()
                }
            }
        }

        // Fixed explanation of the distance-based fee tiers.
        findViewById<ImageView>(R.id.iv_help2).setSingClick {
            MsgDialog.init(supportFragmentManager).setTitle("按距离测算邮费").setMsg(
                """1、省内运费8元
2、省外（除偏远地区）运费10元
3、新疆西藏偏远地区运费15元
"""
            ).setSinge("我知道了").show()
        }
    }

    //初始化服务
    private fun setServiceList() {
        findViewById<TRecyclerView>(R.id.rv_service)?.adapter = adapter
        // Four columns to start with; getServicesList replaces this with one column per service
        // once the list loads.
        findViewById<TRecyclerView>(R.id.rv_service)?.layoutManager = GridLayoutManager(this, 4)
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as Services

            // Services marked as mandatory cannot be toggled, and getServiceOptions includes them
            // anyway.
            if (item.is_must_supported != 1) {
                item.is_supported = if (item.is_supported == 0) 1 else 0
            }
            adapter.notifyDataSetChanged()
        }
    }

    //商品发布
    private fun releaseProduct() {
        val price = findViewById<EditText>(R.id.et_price).text.toString()
        val seckill = findViewById<EditText>(R.id.et_seckill).text.toString()

        // Both prices must be non-empty, otherwise only the empty-price toast shows.
        if (price.isNotEmpty() && seckill.isNotEmpty()) {
            // Rounds to two decimals before the minimum check: "12.5" becomes "12.50", and text
            // that is not a number becomes 0.0, so "0.00" fails the check below.
            val formatPrice = String.format("%.2f", price.toDoubleOrNull() ?: 0.0)
            if (formatPrice.tofloat() < 0.01f) {
                ToastUtil.normal("商品价格不能小于0.01")
                return
            }
            map["market_price"] = formatPrice

            val formatSeckill = String.format("%.2f", seckill.toDouble())
            if (formatSeckill.tofloat() < 0.01f) {
                ToastUtil.normal("秒杀价不能小于0.01")
                return
            }
            map["price"] = formatSeckill
            // Stock is sent as text, taken from productNum rather than re-read from the field.
            map["stock"] = productNum.toString()

            //是否有权编辑分拥
            val layout = findViewById<LinearLayout>(R.id.ll_commission_proportion)
            // A visible editor means the seller may set commission, so the working rate is sent.
            // Otherwise the store's rate is sent, and no commission key is added if settings have
            // not loaded yet.
            if (layout.visibility == View.VISIBLE) {
                map["commission_proportion"] = commissionRate.toString()
            } else {
                storeInfo?.let {
                    map["commission_proportion"] = storeInfo!!.commission_proportion.toString()
                }
            }

            //运费方式
            if (findViewById<RTextView>(R.id.tv_free).isSelected) {
                map["shipping_type"] = 1
            } else if (findViewById<RTextView>(R.id.tv_distance).isSelected) {
                map["shipping_type"] = 2
            } else {
                val freight = findViewById<REditText>(R.id.et_freight)
                if (freight.getString().toint() == 0) {
                    map["shipping_type"] = 0
                } else {
                    map["shipping_type"] = 3
                    map["shipping_fee"] = findViewById<REditText>(R.id.et_freight).text
                }
            }

            val lists = getServiceOptions()
            // When no service is selected, the services key is left out instead of being sent as
            // an empty list.
            if (lists.size > 0) {
                map["services"] = GsonUtil.toJson(lists)
            }

            ProgressDiaUtil.show(this, "发布中...")
            normalApi.releaseProduct(map).bindMain(this).normalSub(
                {
                    // Subscribers to "create_goods" receive the created product before navigation
                    // happens.
                    LiveEventBus.get<Any>("create_goods").post(it.data!!)
                    ProgressDiaUtil.dismiss()
                    val data = it.data!!


                    // Navigation happens only when no live-creation screen is on the stack and
                    // store settings have loaded. A store that is not authenticated, with no
                    // personal auth or with auth not passed, goes to the publish-success screen;
                    // all others open the new product's detail page.
                    if (ActStackManager.findActivity(CreateLiveAct::class.java) == null) {
                        storeInfo?.apply {
                            if (is_authentication == 0 && ali_person_auth == null || is_authentication == 0 && ali_person_auth != null && ali_person_auth.passed == 0) {
                                PublishSuccessActivity.start(act)
                            } else {
                                ProductDetailActivity.startAct(act, data.id, true, true)
                            }
                        }
                    }
                    // Result code 10 is set on every successful publish, whichever screen was
                    // opened.
                    setResult(10)
                    finish()
                }, {
                    // On failure only the dialog closes; the map keeps its values, so pressing
                    // post again resubmits with the fields re-read.
                    ProgressDiaUtil.dismiss()
                }
            )
        } else {
            ToastUtil.normal("商品价格不能为空")
        }
    }

    //获取选中的客户服务
    private fun getServiceOptions(): ArrayList<String> {
        val list = ArrayList<String>()
        // Collects the ids of services that are either chosen or mandatory, in list order.
        adapter.data.map {
            if (it.is_supported == 1 || it.is_must_supported == 1) {
                list.add(it.id)
            }
        }
        return list
    }

    /**
     * 获取所有服务列表
     */
    private fun getServicesList() {
        findViewById<LoadView>(R.id.lv)?.showLoading()
        normalApi.getServicesList().bindMain(this).normalSub({
            findViewById<LoadView>(R.id.lv)?.showContent()
            it.data?.let { data ->
                findViewById<TRecyclerView>(R.id.rv_service)?.adapter = adapter
                findViewById<TRecyclerView>(R.id.rv_service)?.layoutManager =
                    GridLayoutManager(this, data.size.coerceAtLeast(1))
                adapter.setList(data)
                // Restoring happens only after setList, because it edits the adapter's current
                // items.
                initServicesSelect()
            }

        }, {
            findViewById<LoadView>(R.id.lv)?.showError()
        })
    }

    /**
     * 初始化服务
     */
    private fun initServicesSelect() {
        adapter.data.map { listData ->
            for (index in servicesList.indices) {
                // Matching requires both id and title to be equal, and only is_supported is
                // copied; services missing from the saved list keep the server's default.
                if (listData.id == servicesList[index].id && listData.title == servicesList[index].title) {
                    listData.is_supported = servicesList[index].is_supported
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Refetched on every resume, so changes such as a newly added address or auth state are picked
     * up. When commission is open, the first load sets a new product's rate to the store minimum.
     */
    override fun onResume() {
        super.onResume()
        getStoreSettingInfo()
    }

    /**
     * Null until the first settings response. That null value serves as the first-load flag, and
     * the field also supplies the fallback commission and decides the post-publish screen.
     */
    private var storeInfo: StoreSettingInfoBean? = null

    /**
     * 获取店铺设置信息
     */
    private fun getStoreSettingInfo() {
        normalApi.getStoreSettingInfo().bindMain(this).normalSub({
            val firstLoad = storeInfo == null
            storeInfo = it.data
            it.data?.let {

                // The freight row's visibility follows whether auth_type is 0.
                findViewById<RLinearLayout>(R.id.ll_freight).showGone(it.auth_type == 0)
                if (it.is_open_commission == 1) {
                    // Only a new product on the first load takes the store rate as its starting
                    // value; later resumes keep the seller's change, but the floor is refreshed
                    // every time.
                    if (firstLoad && !map.containsKey("id")) commissionRate = it.commission_proportion
                    mincommissionRate = it.commission_proportion
                    // Set before setText so that the "%"-suffixed text is not parsed by the
                    // manual-edit listener.
                    commissionEnd = true
                    findViewById<EditText>(R.id.et_commission_rate).setText("$commissionRate%")
                    findViewById<TextView>(R.id.tips).text =
                        "该商品平台分销最低分佣比例为${it.commission_proportion}%，" + "专属粉丝购买永不扣点"
                } else {
                    // With commission closed the editor is hidden, so releaseProduct sends the
                    // store's fixed rate shown here.
                    findViewById<LinearLayout>(R.id.ll_commission_proportion).gone()
                    findViewById<TextView>(R.id.tv_commission_proportion).show()
                    findViewById<TextView>(R.id.tv_commission_proportion).text =
                        "${it.commission_proportion}%"
                    findViewById<TextView>(R.id.tips).text =
                        "该商品平台分佣比例为${it.commission_proportion}%，专属粉丝购买永不扣点"
                }
            }

        })
    }
}
