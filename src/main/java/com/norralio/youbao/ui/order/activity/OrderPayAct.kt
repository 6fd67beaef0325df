/*
 * Drives an order confirmation and payment screen with two modes: previewing a purchase that has
 * no order yet, or paying an order that already exists, chosen by whether orderId is set. initView
 * reads the launch extras, toggles the order-only views and calls loadData, which fills prices,
 * coupons, address and a close-time countdown from the server. Tapping pay either commits a new
 * order or updates the existing one, and both paths end in payOrder, which opens a result page at
 * once or hands off to a payment mini program. When the screen returns to the foreground, onResume
 * polls the order and closes the screen once it reads as paid.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.ToastUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.getStringExtra
import a.tlib.utils.gone
import a.tlib.utils.isNotNullEmpty
import a.tlib.utils.limitMinMax
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.string
import a.tlib.utils.toMoney
import a.tlib.utils.todouble
import a.tlib.utils.toint
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindIo
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.norralio.youbao.R
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.AddressBean
import com.norralio.youbao.bean.CouponBean
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.bean.PayConfig
import com.norralio.youbao.bean.PayOrderInfoBean
import com.norralio.youbao.biz.GoodsBiz
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.PayBiz
import com.norralio.youbao.biz.ShareBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.ui.order.dialog.CouponDialog
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import com.norralio.youbao.widget.MsgPupopWindow

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.act_pay_order.*

import java.net.URLEncoder

class OrderPayAct : BaseActivity() {

    override var layoutId: Int = R.layout.act_pay_order

    /**
     * Last order payload from loadData; the click handlers and price recalculations read it and do
     * nothing while it is still null.
     */
    private var data: OrderDetailBean? = null

    fun getData(): OrderDetailBean? {
        return data
    }

    fun setData(data: OrderDetailBean?) {
        this.data = data
    }

    /**
     * Empty until an order exists; it is filled from the launch extra or by payOrder after
     * commitOrder succeeds, and hasCreateOrder is derived from it.
     */
    var orderId = ""
    var sku_id = ""
    var num = ""
    /**
     * Starts from the launch extra, is replaced by the server's address in loadData and by the
     * picker in onActivityResult, and is sent with commit, update and detail requests.
     */
    var addressId = ""

    //用是否有orderId判断是否已经创建订单
    var hasCreateOrder = false
        get() = !orderId.isNullOrEmpty()

    private var isGiftPay = false//是否是礼品订单

    fun isGiftPay() = isGiftPay

    fun setGiftPay(giftPay: Boolean) {
        isGiftPay = giftPay
    }

    /**
     * Held only so that onDestroy can dispose it; it is assigned through setDispose.
     */
    private var dispose: Disposable? = null

    fun setDispose(dispose: Disposable?) {
        this.dispose = dispose
    }

    fun getDispose(): Disposable? {
        return dispose
    }

    override fun initView() {
        setTitle("确认订单")
        orderId = getStringExtra(ORDER_ID)
        sku_id = getStringExtra(SKU_ID)
        addressId = getStringExtra(ADDRESSID)
        num = getStringExtra(NUM)

        // Posts the current live room id on the small_live channel as soon as the screen opens.
        LiveEventBus.get("small_live", String::class.java).post(LiveBiz.roomId)

        // The order-only rows (wait tips, order number, creation time) appear only for an existing
        // order, which also relabels the pay button.
        if (hasCreateOrder) {
            ll_wait_tips?.show()
            tv_order_title?.show()
            ll_number?.show()
            ll_time?.show()
            tv_pay?.text = "支付订单"
            tv_wait_text?.text = "待付款"
        } else {
            ll_wait_tips?.gone()
            tv_order_title?.gone()
            ll_number?.gone()
            ll_time?.gone()
        }

        isGiftPay = getBooleanExtra(GIFT, false)

        ll_balance?.isEnabled = false

        // The service icon opens a chat with the seller, using the first product's merchant_id
        // when present and merchant.id otherwise. The card refers to order_id when one exists and
        // to product_id otherwise, and it is typed "order" when order_sn is set and "goods" when
        // order_sn is empty.
        titleBar!!.setRightClick(R.drawable.ic_order_service) {
            data?.apply {
                if (products[0].merchant_id.isNullOrEmpty()) {
                    IMBiz.startChatAct(
                        this@OrderPayAct,
                        merchant?.id!!,
                        merchant?.id!!,
                        GoodsInfo(
                            if (TextUtils.isEmpty(order_id)) {
                                products[0].product_id
                            } else {
                                order_id
                            },
                            products[0].product_name,
                            products[0].product_picture,
                            products[0].product_money,
                            order_sn,
                            merchant?.id!!,
                            if (TextUtils.isEmpty(order_sn)) "goods" else "order",
                            is_auction
                        )
                    )
                } else {
                    IMBiz.startChatAct(
                        this@OrderPayAct,
                        products[0].merchant_id,
                        products[0].merchant_id,
                        GoodsInfo(
                            if (TextUtils.isEmpty(order_id)) {
                                products[0].product_id
                            } else {
                                order_id
                            },
                            products[0].product_name,
                            products[0].product_picture,
                            products[0].product_money,
                            order_sn,
                            products[0].merchant_id,
                            if (TextUtils.isEmpty(order_sn)) "goods" else "order",
                            is_auction
                        )
                    )
                }
            }
        }

        // Preselects the WeChat row to match the default payType of 1.
        tv_wechat_select_state?.isSelected = true

        clickEvent()

        // Handles results posted on the PayResult channel. A successful gift payment opens the
        // merchant success page and finishes. A normal order opens either the success web page or
        // PaySuccessActivity and then finishes. A failed gift payment leaves the screen open.
        LiveEventBus.get("PayResult", Boolean::class.java).observe(this) {
            if (isGiftPay && it) {
                CommonWebActivity.startAct(
                    act,
                    "支付结果",
                    H5Url.buyMerchantSuccess
                )
                finish()
                return@observe
            }
            if (!isGiftPay) {
                if (it) {
                    CommonWebActivity.startAct(
                        act,
                        "支付结果",
                        H5Url.paySuccess(payOrderInfo.orderId)
                    )
                } else {
                    PaySuccessActivity.start(this@OrderPayAct, if (it) 0 else 1, payOrderInfo)
                }
                finish()
            }
        }

        loadData()
    }

    var tCountDownTimer: CountDownTimer? = null

    private fun clickEvent() {
        // Each row sets payType (5 balance, 1 WeChat, 2 Alipay) and clears the other two
        // indicators, so the selection shown follows the last tapped row.
        ll_balance?.setSingClick {
            payType = 5
            tv_balance_select_state?.isSelected = true
            tv_wechat_select_state?.isSelected = false
            tv_alipay_select_state?.isSelected = false
        }
        ll_wechat?.setSingClick {
            payType = 1
            tv_balance_select_state?.isSelected = false
            tv_wechat_select_state?.isSelected = true
            tv_alipay_select_state?.isSelected = false
        }
        ll_alipay?.setSingClick {
            payType = 2
            tv_balance_select_state?.isSelected = false
            tv_wechat_select_state?.isSelected = false
            tv_alipay_select_state?.isSelected = true
        }

        // A new order that is not self-pickup needs an address before anything is sent. With an
        // existing order, the edited remark, address and coupons are pushed through updateOrder
        // first, and payment starts only when that succeeds; otherwise commitOrder creates the
        // order and pays it.
        tv_pay?.setSingClick {
            data?.let { orderData ->
                if (!hasCreateOrder && !orderData.products[0].isSelfTake && addressId.isEmpty()) {
                    ToastUtil.normal("请先填写收货地址")
                    return@setSingClick
                }
                // The dialog is dismissed by the payOrder callbacks or by the commitOrder and
                // updateOrder error handlers.
                ProgressDiaUtil.show(this@OrderPayAct)
                if (hasCreateOrder) updateOrder(orderId) {
                    payOrder(orderId)
                } else
                    commitOrder()
            }
        }

        // Copies whatever order number is currently shown in tv_order_number.
        tv_copy?.setSingClick {
            AppUtil.setCopy(tv_order_number?.text.toString())
            ToastUtil.normal("复制成功")
        }

        ll_address_root?.setSingClick {
            // Request code 1 is the one onActivityResult handles to take the chosen address.
            AddressManagerActivity.startForResult(this@OrderPayAct, 1)
        }

        ll_no_address?.setSingClick {
            AddressManagerActivity.startForResult(this@OrderPayAct, 1)
        }

        // The product image and name open the product or auction detail page, but only for an
        // existing order.
        arrayOf<View>(iv_product_image, tv_content).setSingClick {
            data?.apply {
                if (hasCreateOrder) {
                    if (is_auction) {
                        AuctionDetailAct.startAct(act, products[0].product_id)
                    } else {
                        ProductDetailActivity.startAct(act, products[0].product_id)
                    }
                }
            }
        }

        tv_merchant_name.setSingClick {
            data?.apply {
                StoreHomeAct.start(act, merchant?.id!!)
            }
        }

        // The dialog receives the unit price text, all offered coupons and the current selection
        // list.
        ll_coupon?.setSingClick {
            val dialog = CouponDialog
                .instance(
                    this@OrderPayAct,
                    tv_price.text.toString(),
                    coupons,
                    coupon_arry
                )

            // After a selection, the payable total is product money minus the summed coupon money
            // plus shipping, so 100 − (20 + 5) + 10 gives 85. payOrderInfo.payMoney stores the raw
            // difference, while the two labels show it passed through limitMinMax(0.0).
            dialog.selectFinishListener {
                CouponSelectedHandler(this@OrderPayAct).invoke(it)
                val couponMoney = it.sumOf { coupon -> coupon.money.todouble() }.toString()
                data?.apply {
                    payOrderInfo.payMoney =
                        (products[0].product_money.todouble() - couponMoney.todouble() + shipping_money.todouble()
                                ).toString()
                    tv_coupon_money?.text = "-¥" + couponMoney.toMoney()
                    tv_actually_paid?.text =
                        "¥" + (products[0].product_money.todouble() - couponMoney.todouble() + shipping_money.todouble()).limitMinMax(
                            0.0
                        )
                            .toMoney()
                    tv_actul_pay?.text =
                        ("¥" + (products[0].product_money.todouble() - couponMoney.todouble() + shipping_money.todouble()).limitMinMax(
                            0.0
                        ).toMoney())
                        .zoomSmallFirst()
                }
            }
            dialog.showPopupWindow()
        }
    }

    /**
     * coupon_arry holds the selected coupons and coupons holds every coupon offered; both are
     * refilled on each loadData, and coupon_arry is what commitOrder and updateOrder send.
     */
    var coupon_arry = arrayListOf<CouponBean>()
    var coupons = arrayListOf<CouponBean>()
    /**
     * Fetches the order detail when an order exists, or otherwise a creation preview built from
     * sku_id and num, both with the current addressId, and then rebuilds every displayed field
     * from the response. It runs again after each address change, so it clears both coupon lists
     * before refilling them. The lv loading view is passed to the subscription.
     */
    fun loadData() {

        (if (hasCreateOrder)
            getNormalApi().getOrderDetail(orderId, addressId)
        else {
            getNormalApi().createOrderPage(
                OrderBiz.formatOrderSku(
                    sku_id,
                    num.toint()
                ), address_id = addressId
            )
        }).bindMain(if (hasCreateOrder) this else act).normalSub({ she ->
            she.data?.let { orderData ->
                data = orderData
                coupon_arry.clear()
                coupons.clear()
                // Preselected coupons are the coupons_v1 entries whose id appears in coupon_arr,
                // collected in coupon_arr order. Ids with no match are dropped, so coupon_arr [7,
                // 9] against coupons [3, 7] selects only coupon 7.
                val coupon_id = arrayListOf<CouponBean>()
                if (orderData.coupon_arr.isNotNullEmpty()) {
                    orderData.coupon_arr?.forEach { arr_id ->
                        orderData.coupons_v1?.forEach { coupon ->
                            if (arr_id == coupon.id) {
                                coupon_id.add(coupon)
                            }
                        }
                    }
                }
                coupon_arry.addAll(coupon_id)
                orderData.coupons_v1?.let {
                    coupons.addAll(it)
                }
                // payOrderInfo starts from the server's pay_money and order_id; commitOrder
                // replaces both for a new order, and the coupon dialog replaces payMoney.
                payOrderInfo.payList = orderData.pay_money
                payOrderInfo.payMoney = orderData.pay_money
                payOrderInfo.orderId = orderData.order_id
                // Without a merchant, the store name and avatar are hidden, which also removes the
                // store-name click target.
                if (orderData.merchant != null) {
                    tv_merchant_name.text = orderData.merchant?.title
                    GlideUtil.load(this@OrderPayAct, orderData.merchant?.cover, iv_avatar, goodsCommonOptions)
                } else {
                    tv_merchant_name.gone()
                    iv_avatar.gone()
                }
                GlideUtil.load(
                    this@OrderPayAct, orderData.products[0].product_picture,
                    iv_product_image, goodsCommonOptions
                )
                tv_content?.text = orderData.products[0].product_name
                tv_number?.text = "x${orderData.products[0].num}"
                tv_num?.text = "共${orderData.products[0].num}件"
                tv_coupon_money?.text = "-¥" + orderData.coupon_money.toMoney()
                tv_order_number?.text = orderData.order_sn
                // created_at is multiplied by 1000, so it is treated as seconds and formatted as
                // milliseconds.
                tv_order_time?.text = DateUtil.dateSimpleFormat(orderData.created_at * 1000)
                if (!orderData.buyer_message.isNullOrEmpty()) {
                    et_remark?.setText(orderData.buyer_message)
                }
                tv_price?.text = "¥" + orderData.products[0].price
                tv_total_money?.text = "¥" + orderData.products[0].product_money
                // Balance eligibility is checked against product money only, before coupons and
                // shipping are applied.
                getUserAccount(orderData.products[0].product_money)
                tv_actually_paid?.text =
                    "¥" + (orderData.products[0].product_money.todouble() - orderData.coupon_money.todouble() + orderData.shipping_money.todouble())
                    .limitMinMax(0.0)
                    .toMoney()
                tv_actul_pay?.text =
                    ("¥" + (orderData.products[0].product_money.todouble() - orderData.coupon_money.todouble() + orderData.shipping_money.todouble())
                    .limitMinMax(0.0)
                    .toMoney()).zoomSmallFirst()
                // close_time is a payment deadline in seconds, compared with the last known server
                // time. A close_time of 1000 against a server time of 940 leaves 60 s, started as
                // a 60000 ms countdown. A deadline already reached closes the screen, and a
                // close_time of 0 or less shows no countdown. Any earlier timer is cancelled first
                // so that reloads don't stack timers.
                if (orderData.close_time > 0L) {
                    if (orderData.close_time - DateUtil.lastServerTime > 0L) {
                        tCountDownTimer?.cancel()
                        tCountDownTimer = TCountDownTimer.newInstance(
                            this@OrderPayAct, (orderData.close_time - DateUtil.lastServerTime) * 1000
                        ).apply {
                            setCountDownLis {
                                // Tick values are divided by 1000 before being formatted as the
                                // remaining time.
                                tv_time?.text = "剩余支付时间：" + GoodsBiz.parseCountDownTime(it / 1000)
                                CountDownTextUpdater(this@OrderPayAct).invoke(it)
                            }
                            // On expiry the timer is cancelled and WaitTimeoutAction runs.
                            setFinishLis {
                                tCountDownTimer?.cancel()
                                WaitTimeoutAction(this@OrderPayAct).invoke()
                            }
                        }.start()
                    } else {
                        finish()
                    }
                }

                // With no coupons, the label reads as none available. With a server-side
                // selection, it shows the count and summed money in red. Otherwise it shows how
                // many coupons have can_use == 1, and if the first coupon is usable, that coupon
                // alone is selected and the totals are recomputed with its money.
                if (coupons.isNotNullEmpty()) {
                    if (coupon_arry.isNotNullEmpty()) {
                        var coupon_money = 0.0
                        coupon_arry.forEach {
                            coupon_money += it.money.todouble()
                        }
                        tv_coupon?.text = "【已选" + coupon_arry.size + "张】-¥" + coupon_money.toMoney()
                        tv_coupon?.setTextColor(Color.parseColor("#E32E00"))
                    } else {
                        val can_use_coupon_array = arrayListOf<CouponBean>()
                        val not_can_use_coupon_array = arrayListOf<CouponBean>()
                        coupons.forEach {
                            if (it.can_use == 1) {
                                can_use_coupon_array.add(it)
                            } else {
                                not_can_use_coupon_array.add(it)
                            }
                        }
                        tv_coupon?.text = can_use_coupon_array.size.toString() + "张可用"
                        tv_coupon?.setTextColor(Color.parseColor("#BBBBBB"))
                        // Only coupons[0] is examined for the automatic choice; a usable coupon
                        // later in the list is counted in the label but not selected.
                        if (coupons[0].can_use == 1) {
                            coupon_arry.let {
                                it.clear()
                                it.add(coupons[0])
                            }
                            tv_coupon?.text = "【已选1张】-¥" + coupons[0].money.toMoney()
                            tv_coupon?.setTextColor(Color.parseColor("#E32E00"))
                            tv_coupon_money?.text = "-¥" + coupons[0].money.toMoney()
                            data?.let {
                                    tv_actually_paid?.text =
                                        "¥" + (it.products[0].product_money.todouble() - coupons[0].money.todouble() + it.shipping_money.todouble()).limitMinMax(
                                            0.0
                                        )
                                            .toMoney()
                                    tv_actul_pay?.text =
                                        "¥" + (it.products[0].product_money.todouble() - coupons[0].money.todouble() + it.shipping_money.todouble())
                                            .limitMinMax(0.0).toMoney()
                            }
                        }
                    }
                } else {
                    tv_coupon?.text = "无可用优惠券"
                    tv_coupon?.setTextColor(Color.parseColor("#BBBBBB"))
                }

                // An existing order shows its stored receiver fields. For a preview, the server's
                // address, when present, is shown and its id becomes addressId so the commit sends
                // it; without one, the add-address prompt appears.
                if (hasCreateOrder) {
                    ll_address_root.show()
                    ll_no_address.gone()
                    tv_name_phone?.text = "${orderData.receiver_name}    ${orderData.receiver_mobile}"
                    tv_address?.text = orderData.receiver_region_name
                    tv_address2?.text = orderData.receiver_address
                } else if (data?.address == null) {
                    ll_no_address?.show()
                    ll_address_root?.gone()
                } else {
                    data?.address?.let {
                        ll_no_address?.gone()
                        ll_address_root?.show()
                        addressId = it.id
                        tv_name_phone?.text = "${it.realname}    ${it.mobile}"
                        tv_address?.text = it.address_name
                        tv_address2?.text = it.address_details
                    }
                }

                tv_express_money?.text = "¥" + orderData.shipping_money.toMoney()

                //自提订单不显示地址
                if (orderData.products[0].isSelfTake) {
                    ll_no_address?.gone()
                    ll_address_root?.gone()
                }
            }
        }, loadView = lv)
    }

    /**
     * 1 selects WeChat, 2 Alipay and 5 balance, as set by the rows in clickEvent.
     */
    var payType = 1
    var payOrderInfo = PayOrderInfoBean()

    /**
     * Creates the order from the preview using the first product's sku and the preview's product
     * count, passes the returned id to payOrder, and dismisses the progress dialog on failure.
     * Self-pickup orders send address 0, shipping_type 2 and the pickup flags instead of the
     * chosen address and shipping type.
     */
    private fun commitOrder() {
        data?.apply {
            val map = RequestMap.create()
            map.put("type", "buy_now")
            map.put(
                "data", OrderBiz.formatOrderSku(
                    products?.get(0)?.sku_id!!,
                    preview!!.product_count
                )
            )
            map.put("address_id", if (products?.get(0)?.isSelfTake!!) 0 else addressId)
            map.put("shipping_type", if (products?.get(0)?.isSelfTake!!) 2 else preview!!.shipping_type)
            map.put("buyer_message", et_remark.string)
            if (products?.get(0)?.isSelfTake!!) {
                map.put("buyer_self_lifting", 1)
                map.put("pickup_id", 1)
            }
            map.put("live_room_list_id", LiveBiz.roomId)
            // Selected coupon ids are joined with commas, so [3, 7] becomes "3,7"; with none
            // selected, the coupon_id key is left out.
            val coupon_id = arrayListOf<String>()
            coupon_arry.forEach {
                coupon_id.add(it.id)
            }
            if (coupon_id.isNotNullEmpty()) {
                val builder = StringBuilder()
                coupon_id.forEach { name ->
                    if (builder.isNotEmpty()) {
                        builder.append(",")
                    }
                    builder.append(name)
                }
                map.put("coupon_id", builder.toString())
            }
            getNormalApi().commitOrder2(map.build())
                .bindMain(this@OrderPayAct)
                .normalSub({
                    it.data?.apply {
                        payOrderInfo.payList = pay_money
                        payOrderInfo.payMoney = pay_money
                        payOrderInfo.orderId = id
                        payOrder(id)
                    }
                }, {
                    ProgressDiaUtil.dismiss()
                })
        }
    }

    /**
     * Recording the id when no order existed flips hasCreateOrder to true, so a second tap on pay
     * goes through updateOrder instead of creating another order.
     */
    internal fun payOrder(orderId: String) {
        if (hasCreateOrder.not() || this.orderId.isNullOrEmpty()) {
            this.orderId = orderId
        }
        val map = mutableMapOf(
            "order_id" to orderId
        )
        // The call is bound with bindIo, so both callbacks wrap their work in runOnUiThread before
        // touching views. A payStatus of true goes straight to the result page; otherwise the
        // payment type picks the external payment path.
        getNormalApi()
            .orderPay(payType, GsonUtil.toJson(map))
            .bindIo(this)
            .normalSub(
                {
                    runOnUiThread { it.data?.apply {
                        ProgressDiaUtil.dismiss()
                        if (payStatus) {
                            if (isGiftPay) {//礼品订单支付成功后本地标记为商家
                                UserBiz.setMerchant(true)
                            }
                            CommonWebActivity.startAct(
                                act,
                                "支付结果",
                                H5Url.paySuccess(payOrderInfo.orderId)
                            )
                            finish()
                        } else {
                            // Only types 1 and 2 have a branch, so with payType 5 and payStatus
                            // false nothing follows the dialog dismissal.
                            when (payType) {
                                1 -> {
                                    onWeChatPay(config, orderId)
                                }
                                2 -> {
                                    onAliPay(config, orderId)
                                }
                            }
                        }
                    } }
                }, {
                    runOnUiThread {
                        ProgressDiaUtil.dismiss()
                        ToastUtil.normal(it?.message)
                    }
                }
            )
    }

    /**
     * Sends the current address, remark and coupons for an existing order. func runs only on
     * success; on failure only the progress dialog is dismissed.
     */
    private fun updateOrder(orderId: String, func: (() -> Unit)? = null) {
        val map = RequestMap.create()
        map.put("order_id", orderId)
        map.put("address_id", if (data?.products?.get(0)?.isSelfTake!!) 0 else addressId)
        map.put("buyer_message", et_remark.string)
        //优惠券id以逗号拼接，无则传-1
        val coupon_id = arrayListOf<String>()
        coupon_arry.forEach {
            coupon_id.add(it.id)
        }
        if (coupon_id.isNotNullEmpty()) {
            val builder = StringBuilder()
            coupon_id.forEach { name ->
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(name)
            }
            map.put("coupons", builder.toString())
        } else {
            map.put("coupons", "-1")
        }
        val params = map.build()
        hashMapOf("order_id" to orderId)
        getNormalApi().updateOrder(params)
            .bindMain(this@OrderPayAct)
            .normalSub({ func?.invoke() }, { ProgressDiaUtil.dismiss() })
    }

    /**
     * Takes the AddressBean returned by the picker for request 1, shows it at once and stores its
     * id. An existing order is updated on the server before reloading, while a preview simply
     * reloads with the new addressId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    data?.getSerializableExtra("data")?.apply {
                        val bean = this as AddressBean
                        ll_no_address?.gone()
                        ll_address_root?.show()
                        tv_name_phone?.text = "${bean.realname}   ${bean.mobile}"
                        tv_address?.text = bean.address_name
                        tv_address2?.text = bean.address_details
                        this@OrderPayAct.addressId = bean.id
                        if (hasCreateOrder) {
                            updateOrder(orderId){
                                loadData()
                            }
                        } else {
                            loadData()
                        }
                    }
                }
            }
        }
    }

    /**
     * The title-bar back action asks for confirmation before finishing, and the popup can't be
     * dismissed by touching outside it.
     */
    override fun leftClick() {
        MsgPupopWindow(this).apply {
            setTitle("确定放弃本次支付?")
            setMsgGone()
            setLeft("确定") {
                this@OrderPayAct.finish()
                dismiss()
            }
            setRight("取消") {
                dismiss()
            }
            setOutSideDismiss(false).showPopupWindow()
        }
    }

    /**
     * The back key shows the same confirmation instead of reaching super, so the screen is closed
     * from the popup's confirm button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                leftClick()
                false
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Shows the account balance and compares it with money; when money is larger, the balance row
     * stays disabled and is dimmed with a red label.
     */
    private fun getUserAccount(money:String) {
        getNormalApi()
            .getUserAccountMoney()
            .bindMain(this)
            .normalSub({
                it.data?.apply {
                    tv_balance?.text = "可用余额：「" + account.user_money.toMoney() + "」云币"
                    if (money.todouble() > account.user_money.todouble()) {
                        tv_balance_tips?.text = "余额不足"
                        ll_balance?.isEnabled = false
                        ll_balance?.alpha = 0.5f
                        tv_balance?.setTextColor(Color.parseColor("#ff0000"))
                    } else ll_balance?.isEnabled = true // initView 先禁用，余额够付时放开
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose?.dispose()
    }

    /**
     * 跳转小程序支付时记录的订单id，不为空时在onResume中查询支付结果
     */
    private var paymentOrderId = ""

    /**
     * Set by the mini program payment paths. Each time the screen resumes afterwards, the order is
     * fetched again until checkPaymentResult sees it paid and finishes the screen.
     */
    override fun onResume() {
        super.onResume()
        if (paymentOrderId.isNotEmpty()) {
            getNormalApi()
                .getOrderDetail(paymentOrderId, addressId)
                .bindMain(this)
                .normalSub(checkPaymentResult, {
                    runOnUiThread {
                        ProgressDiaUtil.dismiss()
                        ToastUtil.normal(it?.message)
                    }
                })
        }
    }
    /**
     * An order_status above 0 counts as paid; a missing payload reads as 0, so the screen stays
     * open and the next resume checks again. Gift orders go to the merchant success page, others
     * to the order result page.
     */
    private val checkPaymentResult: (ResWrapper<OrderDetailBean>) -> Unit = { result ->
        ProgressDiaUtil.dismiss()
        val paymentBL = (result.data?.order_status ?: 0) > 0
        if (isGiftPay && paymentBL){
            CommonWebActivity.startAct(
                act,
                "支付结果",
                H5Url.buyMerchantSuccess
            )
            finish()
        }
        else if (isGiftPay.not() && paymentBL){
            CommonWebActivity.startAct(
                act,
                "支付结果",
                H5Url.paySuccess(payOrderInfo.orderId)
            )
            finish()
        }
    }
    /**
     * 是否使用小程序api去支付，如果为true，默认跳小程序
     */
    private val useMiniProgramPayment = true
    /**
     * Records the order id for the onResume check and opens the WeChat mini program payment page
     * for that id through ShareBiz.goMini, returning before PayBiz is reached.
     */
    private fun onWeChatPay(result: PayConfig, orderId: String){
        if (useMiniProgramPayment){
            paymentOrderId = orderId
            ShareBiz.goMini("YOUR_WECHAT_MINI_PROGRAM_ID","pages/plugpages/payOrder/index?id=$orderId")
            return
        }
        PayBiz.payWX(result)
    }
    /**
     * Performs the same hand-off for Alipay; in the test environment env=dev is appended, so id=42
     * becomes id=42&env=dev.
     */
    private fun onAliPay(result: PayConfig, orderId: String){
        if (useMiniProgramPayment){
            paymentOrderId = orderId
            val queryFormat = "id=$orderId"
            openAliMiniProgram("YOUR_ALIPAY_APP_ID", "pages/payOrder/index",
                if (HostConfig.isTestEnvironment) "$queryFormat&env=dev" else queryFormat)
            return
        }
        PayBiz.payZFB(this, result.config)
        ProgressDiaUtil.dismiss()
    }
    /**
     * The whole params string is URL-encoded so that it travels as one query value of the alipays
     * link; id=42&env=dev becomes id%3D42%26env%3Ddev before the VIEW intent is started.
     */
    private fun openAliMiniProgram(appId:String, page:String, params:String){
        val query = URLEncoder.encode(params,"UTF-8")
        val uri = Uri.parse("alipays://platformapi/startapp?appId=${appId}&page=${page}&query=${query}")
        val intent = Intent("android.intent.action.VIEW", uri)
        startActivity(intent)
    }
    companion object {
        const val TYPE = "type"
        const val DATA = "data"
        const val ORDER_ID = "order_id"
        const val SKU_ID = "sku_id"
        const val ADDRESSID = "addressId"
        const val NUM = "num"
        const val GIFT = "gift"

        /**
         * Opens the screen for an order that already exists, which puts it in payment mode.
         */
        @JvmStatic
        fun startAct(
            act: Activity,
            orderId: String,
            gift: Boolean = false
        ) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, OrderPayAct::class.java,
                    arrayOf(
                        Pair(ORDER_ID, orderId),
                        Pair(GIFT, gift)
                    )
                )
            )
        }

        /**
         * Opens the screen for a new purchase of num units of sku_id; addressId defaults to null
         * and gift to false.
         */
        @JvmStatic
        fun startAct(
            act: Activity,
            sku_id: String,
            num: String,
            addressId: String? = null,
            gift: Boolean = false
        ) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, OrderPayAct::class.java,
                    arrayOf(
                        Pair(SKU_ID, sku_id),
                        Pair(NUM, num),
                        Pair(ADDRESSID, addressId),
                        Pair(GIFT, gift)
                    )
                )
            )
        }
    }

}
