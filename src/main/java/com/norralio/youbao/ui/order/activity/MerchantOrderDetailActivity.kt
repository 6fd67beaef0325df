/*
 * Shows one order from the merchant side and offers the actions that fit its current state. Every
 * onResume reloads the detail through normalApi, stores it in data, and then fills the status
 * header, the action buttons, the address, the order fields and the goods row. A negative state
 * code is used when the first product carries a refund status, and the order status is used
 * otherwise. The action buttons are dispatched by their displayed label, so labels set in
 * setOrderStateInfo must match the cases in setButtonClickEvent exactly. An unpaid order runs a
 * once-a-second countdown that closes the screen when time runs out.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.graphics.Color

import androidx.lifecycle.Lifecycle

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.GoodsBiz
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.widget.MsgPupopWindow

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_store_order_detail.*

class MerchantOrderDetailActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_store_order_detail

    // Holds the last loaded detail. It stays null until the first successful load, so handlers
    // read it through null-safe calls or assert it.
    var data: OrderDetailBean? = null
    // Order id taken from the launching intent under the ID key and used for every API call except
    // cancel and delete, which use data.order_id.
    var id = ""
    // Countdown subscription, kept so onDestroy can dispose it in addition to the AutoDispose
    // binding.
    var dispose: Disposable? = null
    override fun initView() {
        setTitle("订单详情", 0)
        id = getStringExtra(ID)
        // The service icon opens a chat between the merchant and the buyer, with a goods card
        // built from the first product. Before the detail has loaded, data is null and the tap
        // does nothing.
        titleBar!!.setRightClick(R.drawable.ic_order_service) {
            data?.run {
                IMBiz.startChatAct2(
                    this@MerchantOrderDetailActivity,
                    merchant.id,
                    buyer_id,
                    GoodsInfo(this@MerchantOrderDetailActivity.id, products[0].product_name,
                        products[0].product_picture, pay_money, order_sn,
                        merchant?.id, "order", is_auction)
                )
            }
        }
        clickEvent()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means edits made on screens opened from this one, such as shipping or
        // address setup, show up on return.
        loadOrderData()
        // The address check runs asynchronously, so isAddress stays false until its callback
        // arrives.
        StoreBiz.isAddAddress(this, UserBiz.getStoreId()) {
            isAddress = it
        }
    }

    // Guards the ship button. While it is false, tapping ship opens the address prompt instead of
    // the delivery screen.
    private var isAddress = false

    private fun clickEvent() {
        // The two gray buttons have no fixed action, and whatever label the current state gave
        // them selects the handler.
        tv_gray_one?.setSingClick {
            setButtonClickEvent(tv_gray_one.text.toString())
        }
        tv_gray_two?.setSingClick {
            setButtonClickEvent(tv_gray_two.text.toString())

        }
        tv_blue?.setSingClick {
            if (tv_blue.text == "立即发货") {
                // Shipping needs a return address on the store, so the prompt sends the merchant
                // to the address manager first.
                if (!isAddress) {
                    var window = MsgPupopWindow(this)
                    window.setTitleGone()
                    window.setMsg("请您先设置退货地址,再进行发货操作喔~")
                    window.setSinge("立即设置", {
                        window.dismiss()
                        AddressManagerActivity.start(act, 2)
                    }, color = Color.parseColor("#BB1E0A"))
                    // Turning off outside dismissal leaves the single button as the only way out
                    // of the popup.
                    window.setOutSideDismiss(false)
                        .showPopupWindow()
                } else {
                    DeliverGoodsActivity.start(this, id)
                }
            }
        }
        tv_copy?.setSingClick {
            AppUtil.setCopy(tv_order_num?.text.toString())
            ToastUtil.normal("复制成功")
        }
        tv_red?.setSingClick {

            // Only the unreminded label sends a request. The event posted on success lets list
            // screens refresh, but this screen's own label changes only on the next load.
            if (tv_red.text == "提醒支付") {
                normalApi.remindPay(id).bindMain(this).normalSub({
                    if (it.code == 200) {
                        ToastUtil.normal("提醒成功")
                        LiveEventBus.get("RefreshFragment", Boolean::class.java)
                            .post(true)
                    } else {
                        ToastUtil.normal(it.message.toString())
                    }
                }, {
                    ToastUtil.normal("提醒失败")
                })
            }
            // When the buyer has already been reminded, the tap only shows a toast and makes no
            // call.
            if (tv_red.text == "已提醒") {
                ToastUtil.normal("已提醒对方尽快完成支付")
            }
        }
    }

    // Labels are matched literally, and a label with no case does nothing.
    private fun setButtonClickEvent(txt: String) {
        when (txt) {
            "查看物流" -> {
                ExpressActivity.start(
                    this, id,
                    data?.products?.get(0)?.product_picture!!
                )
            }
            "售后详情", "售后查询", "售后处理", "售后记录" -> {
                // All four after-sales labels open the same refund progress screen, keyed by the
                // first product's id.
                MerchantOrderRefundScheduleActivity.start(
                    act,
                    data?.products?.get(0)?.id!!, data!!
                )
            }
            "取消订单" -> {
                ProgressDiaUtil.show(this)
                // After a successful cancel, the detail is reloaded so the header and buttons move
                // to the new state.
                normalApi.cancelMerchantOrder(data?.order_id!!).bindMain(this).normalSub({
                    ProgressDiaUtil.dismiss()
                    ToastUtil.normal("取消成功")
                    loadOrderData()
                }, {
                    ProgressDiaUtil.dismiss()
                })
            }
            "删除订单" -> {
                ProgressDiaUtil.show(this)
                // A deleted order cannot be shown again, so this handler posts the refresh event
                // and closes the screen instead of reloading.
                normalApi.deleteMerchantOrder(data?.order_id!!).bindMain(this).normalSub({
                    ProgressDiaUtil.dismiss()
                    ToastUtil.normal("删除成功")
                    LiveEventBus.get("RefreshFragment", Boolean::class.java)
                        .post(true)
                    finish()
                }, {
                    ProgressDiaUtil.dismiss()
                })
            }
        }
    }

    private fun loadOrderData() {
        // The loading view switches to content on success or to an error view on failure.
        lv?.showLoading()
        normalApi.getMerchantOrderDetail(id).bindMain(this).normalSub({
            lv?.showContent()
            it.data?.run {
                data = this
                // Refund state 0 or -2 means the order status decides the display
                if ((data?.products?.get(0)?.refund_status != 0) && (data?.products?.get(0)?.refund_status != -2)) {
                    val num = data?.products?.get(0)?.refund_status!! - 11
                    setOrderStateTipsInfo(
                        num,
                        OrderBiz.getMerchantOrderStateTitle(num),
                        OrderBiz.getMerchantOrderStateSubTitle(num)
                    )
                    setOrderStateInfo(num)
                } else {
                    // Without an active refund, the raw order_status drives both the header and
                    // the buttons.
                    data?.run {
                        setOrderStateTipsInfo(
                            order_status,
                            OrderBiz.getMerchantOrderStateTitle(order_status),
                            OrderBiz.getMerchantOrderStateSubTitle(order_status)
                        )
                        setOrderStateInfo(order_status)
                    }
                }
                // These run after the state is set, on the same freshly stored object.
                setAddressInfo(data!!)
                setOrderInfo(data!!)
                setGoodsInfo(data!!)
                setPriceInfo(data!!)
            }
        }, {
            lv?.showError()
        })
    }

    private fun setAddressInfo(data: OrderDetailBean) {
        tv_name_phone?.text =
            "${data.receiver_name}    ${data.receiver_mobile}"
        tv_address?.text =
            data.receiver_region_name + data.receiver_address
    }

    private fun setGoodsInfo(data: OrderDetailBean) {
        // Only the first product is shown, and the order detail assumes a single product line.
        GlideUtil.load(this, data.products[0].product_picture, iv_product_image, goodsCommonOptions)
        tv_content?.text = data.products[0].product_name
        tv_price?.text = "￥${data.products[0].price}"
        tv_number?.text = "x${data.products[0].num}"
        // The total comes from the order's product_money, not from price times quantity.
        tv_total_price?.text = "￥${data.product_money}"
    }

    private fun setPriceInfo(data: OrderDetailBean) {

    }

    private fun setOrderInfo(data: OrderDetailBean) {
        tv_express_money?.text = "￥${data.shipping_money}"
        tv_order_num?.text = data.order_sn
        tv_coupon_money?.text = "-￥${data.coupon_money}"
        tv_order_create_time?.text =
            DateUtil.dateSimpleFormat(data.created_at * 1000)
        tv_actually_paid?.text =
            "￥${data.pay_money}".zoomSmallFirst()

        // A pay_status of "0" hides the payment time row. Any other value shows it.
        if (data.pay_status == "0") {
            ll_pay_time?.gone()
        } else {
            ll_pay_time?.show()
            tv_pay_time?.text =
                DateUtil.dateSimpleFormat(data.pay_time * 1000)
        }
        // The remark row is only shown here and never hidden again.
        if (!data.buyer_message.isNullOrEmpty()) {
            ll_remark?.show()
            tv_remark?.text = data.buyer_message
        }
    }

    private fun setOrderStateTipsInfo(state: Int, title: String, subTitle: String?) {
        // The title set here is replaced for state 1 by a fixed waiting text.
        tv_wait_text?.text = title
        when (state) {
            0 -> {//待付款
                iv_wait_icon?.setImageResource(R.drawable.ic_order_state1)
                // close_time is in epoch seconds, so the remaining seconds are close_time minus
                // the current time in seconds. For example, 1000 minus 940 gives a 60-second
                // countdown.
                countDownTimer(data?.close_time!! - System.currentTimeMillis() / 1000)
            }
            1 -> {//待发货
                iv_wait_icon?.setImageResource(R.drawable.ic_order_state2)
                tv_wait_text?.text = "等待卖家安排发货"
            }
            // States 3 and 4 share the same icon and hide the subtitle.
            3 -> {
                iv_wait_icon?.setImageResource(R.drawable.ic_order_state4)
                tv_wait_text_sub.gone()
            }
            4 -> {
                tv_wait_text_sub?.gone()
                iv_wait_icon?.setImageResource(R.drawable.ic_order_state4)
            }
            -4 -> {
                tv_wait_text_sub?.text = subTitle
                iv_wait_icon?.show()
                iv_wait_icon?.setImageResource(R.drawable.ic_order_state5)
            }
            else -> {
                iv_wait_icon?.setImageResource(R.drawable.ic_order_state6)
                tv_wait_text_sub?.text = subTitle
            }
        }
    }

    private fun setOrderStateInfo(state: Int) {
        // Hiding all four buttons first means that only the buttons for the current state stay
        // visible, and an unlisted state shows none.
        resetOptionsButton()
        when (state) {
            0 -> {
                tv_red?.run {
                    show()
                    val helper = this.getHelper()
                    data?.run {
                        // is_tip_pay equal to 1 switches the red button to its reminded label in
                        // gray. Otherwise it keeps the red reminder style.
                        if (is_tip_pay == 1) {
                            text = "已提醒"
                            helper.setBorderColorNormal(getcolor(R.color.c_666))
                            helper.setTextColorNormal(getcolor(R.color.c_666))
                        } else {
                            text = "提醒支付"
                            helper.setBorderColorNormal(getcolor(R.color.red))
                            helper.setTextColorNormal(getcolor(R.color.red))
                        }
                    }
                }
            }
            1 -> {
                tv_blue?.run {
                    show()
                    text = "立即发货"
                }
            }
            2 -> {
                tv_gray_one?.run {
                    show()
                    text = "查看物流"
                }
            }
            // Orders in states 3 and 4 can be tracked and deleted.
            3, 4 -> {
                tv_gray_one?.run {
                    show()
                    text = "查看物流"
                }
                tv_gray_two?.run {
                    show()
                    text = "删除订单"
                }
            }
            -1 -> {
                tv_gray_one?.run {
                    show()
                    text = "查看物流"
                }
                tv_gray_two?.run {
                    show()
                    text = "售后查询"
                }
            }
            -2 -> {
                tv_gray_one?.run {
                    show()
                    text = "查看物流"
                }
                tv_gray_two?.run {
                    show()
                    text = "售后处理"
                }
            }
            -3 -> {
                tv_gray_one?.run {
                    show()
                    text = "售后记录"
                }
                tv_gray_two?.run {
                    show()
                    text = "删除订单"
                }
            }
            -4 -> {
                tv_gray_one?.run {
                    show()
                    text = "删除订单"
                }
            }
            -5 -> {
                tv_gray_one?.run {
                    show()
                    text = "售后详情"
                }
            }
            -6, -7, -8, -9, -10, -12, -13, -14 -> {
                tv_gray_one?.run {
                    show()
                    text = "售后详情"
                }
            }
        }
    }

    private fun resetOptionsButton() {
        tv_red?.gone()
        tv_blue?.gone()
        tv_gray_one?.gone()
        tv_gray_two?.gone()
    }

    private fun countDownTimer(timeDown: Long) {
        if (timeDown > 0) {
            // intervalRange emits 0 up to timeDown minus 1, once per second, starting at once.
            // With timeDown 3, the ticks 0, 1 and 2 show 3, 2 and 1 seconds left.
            dispose = Observable.intervalRange(0, timeDown, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    tv_wait_text_sub?.text =
                        "${GoodsBiz.parseCountDownTime(timeDown - it)}后自动关闭"
                    // The screen closes on the tick where one second or less remains, which is
                    // tick 2 when timeDown is 3.
                    if (timeDown - it <= 1) {
                        finish()
                    }
                }
        } else {
            // With no time left, the order is shown as state -4 instead of starting a timer.
            setOrderStateTipsInfo(
                -4,
                OrderBiz.getMerchantOrderStateTitle(-4),
                OrderBiz.getMerchantOrderStateSubTitle(-4)
            )
            setOrderStateInfo(-4)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This also disposes a countdown that was started more than once.
        dispose?.dispose()
    }

    companion object {
        private const val ID = "id"

        @JvmStatic
        fun start(act: Activity, id: String) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, MerchantOrderDetailActivity::class.java, ID to id
                )
            )
        }
    }
}
