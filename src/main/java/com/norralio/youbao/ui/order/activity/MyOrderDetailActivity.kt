/*
 * Shows one order's detail screen, fetched by the order id passed in the intent, and reloads it on
 * every onResume. loadOrderData keeps the response in `data` and hands it to the setters that fill
 * the address, goods, order info, header and bottom buttons. One combined status from
 * OrderBiz.orderStatus, built from order_status and the first product's refund_status, picks both
 * the header and which action buttons appear. The three bottom buttons share one handler that
 * dispatches on their displayed label, so the labels written in setOrderStateInfo_v185 must match
 * the strings in setButtonClickEvent. Most actions read only products[0].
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
import a.tlib.utils.showGone
import a.tlib.utils.todouble
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RRelativeLayout
import com.ruffian.library.widget.RTextView
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.biz.GoodsBiz
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.QiYuServiceBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.order.dialog.ConfirmReceiptDia
import com.norralio.youbao.ui.store.activity.StoreHomeAct

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 * desc  : 我的订单详情
 */
class MyOrderDetailActivity : BaseActivity() {
    /**
     * Launch helper; the order id travels as a string extra under ID and initView reads it back
     * from there.
     */
    companion object {
        /**
         * id 订单Id
         */
        private const val ID = "id"

        /**
         * Builds the intent through IntentUtil with the single ID pair and starts it from the
         * given activity.
         */
        @JvmStatic
        fun start(act: Activity, id: String) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    MyOrderDetailActivity::class.java,
                    arrayOf(
                        ID to id
                    )
                )
            )
        }
    }

    /**
     * Last order detail loaded; stays null until the first successful load, which is why click
     * handlers wrap their work in data?.run.
     */
    var data: OrderDetailBean? = null
    /**
     * Subscription of the countdown from countDownTimer; loadOrderData disposes it before each
     * request and onDestroy disposes it at the end.
     */
    var dispose: Disposable? = null
    override var layoutId: Int = R.layout.activity_order_detail
    /**
     * Order id from the intent; used for the detail and express requests, for ExpressActivity, and
     * as the first field of the chat GoodsInfo.
     */
    var id = ""

    /**
     * Only sets up the title, id and listeners; the first data load happens in onResume, which
     * runs after this.
     */
    override fun initView() {
        setTitle("订单详情")

        id = getStringExtra(ID)

        // The title-bar icon does nothing until data and its merchant are present; it then opens a
        // chat with the merchant, carrying a card built from the first product, pay_money,
        // order_sn, the "order" tag and the auction flag.
        titleBar!!.setRightClick(R.drawable.ic_order_service) {
            data?.merchant?.run {
                IMBiz.startChatAct(
                    this@MyOrderDetailActivity,
                    this.id,
                    this.member_id,
                    GoodsInfo(
                        this@MyOrderDetailActivity.id, this@MyOrderDetailActivity.data!!.products[0].product_name,
                        this@MyOrderDetailActivity.data!!.products[0].product_picture,
                        this@MyOrderDetailActivity.data!!.pay_money, this@MyOrderDetailActivity.data!!.order_sn, this.id,
                        "order", this@MyOrderDetailActivity.data!!.is_auction
                    )
                )
            }
        }
        clickEvent()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means changes made on screens opened from this page, such as after-sale
        // or receipt confirmation, show up when the user returns.
        loadOrderData()
    }

    private fun clickEvent() {
        //点击复制
        findViewById<RTextView>(R.id.tv_copy)?.setSingClick {
            // Copies whatever tv_order_num currently shows, which setOrderInfo fills with
            // order_sn.
            AppUtil.setCopy(findViewById<TextView>(R.id.tv_order_num)?.text.toString())
            ToastUtil.normal("复制成功")
        }

        findViewById<RRelativeLayout>(R.id.rl_order_info)?.setSingClick {
            data?.run {
                // Routes by the first product's product_type: 1 opens the auction or regular
                // product page depending on is_auction, 2 and 3 open web pages built by H5Url, and
                // any other type does nothing.
                when (data!!.products[0].product_type) {
                    1 -> {
                        if (data!!.is_auction) {
                            AuctionDetailAct.startAct(
                                this@MyOrderDetailActivity,
                                data!!.products[0].product_id
                            )
                        } else {
                            ProductDetailActivity.startAct(
                                this@MyOrderDetailActivity,
                                data!!.products[0].product_id
                            )
                        }
                    }
                    2 -> {
                        //福袋
                        CommonWebActivity.startAct(
                            act as Activity,
                            "", H5Url.getBlessingBag(data!!.products[0].product_id),
                            null, true
                        )
                    }
                    3 -> {
                        //免费领取
                        CommonWebActivity.startAct(
                            act as Activity,
                            "",
                            H5Url.getFreeTake(data!!.products[0].product_id),
                            null, true
                        )
                    }
                }
            }
        }

        // Merchant name and avatar share one listener that opens the store home for merchant.id.
        arrayOf(
            findViewById<RTextView>(R.id.tv_merchant_name),
            findViewById<RImageView>(R.id.iv_avatar)
        ).setSingClick {
            data?.run {
                StoreHomeAct.start(act as Activity, data!!.merchant.id)
            }
        }

        //去评价
        findViewById<RTextView>(R.id.tv_go_comment).setSingClick {
            data?.run {
                // Comment screens take the first product's id, not the order id.
                OrderCommentAct.start(act as Activity, data!!.products[0].id)
            }
        }

        //查看评价
        findViewById<RTextView>(R.id.tv_look_comment).setSingClick {
            data?.run {
                CommentDetailAct.start(act as Activity, data!!.products[0].id)
            }
        }

        //订单交互按钮
        findViewById<RTextView>(R.id.tv_bottom_one)?.setSingClick {
            // Each bottom button passes its current label, so what a button does is decided by the
            // text set for the current status.
            setButtonClickEvent(findViewById<RTextView>(R.id.tv_bottom_one).text.toString())
        }
        findViewById<RTextView>(R.id.tv_bottom_two)?.setSingClick {
            setButtonClickEvent(findViewById<RTextView>(R.id.tv_bottom_two).text.toString())
        }
        findViewById<RTextView>(R.id.tv_bottom_three)?.setSingClick {
            setButtonClickEvent(findViewById<RTextView>(R.id.tv_bottom_three).text.toString())
        }

        findViewById<RTextView>(R.id.tv_after_sale)?.setSingClick {
            // After-sale progress is keyed by order_id; this link is only visible in after-sale
            // statuses, see setOrderTitle.
            MyOrderRefundScheduleActivity.start(act as Activity, data?.order_id!!)
        }

        findViewById<RRelativeLayout>(R.id.rl_express_root)?.setSingClick {
            // Same destination as the "查看物流" button: the activity's id plus the first product's
            // picture.
            ExpressActivity.start(
                this, id,
                data?.products?.get(0)?.product_picture!!
            )
        }
    }

    /**
     * Matches the exact label text; a label with no branch here does nothing. "申请退款" and "申请售后"
     * lead to the same screen, and "联系商家" builds the same chat card as the title-bar icon.
     */
    private fun setButtonClickEvent(tid: String) {
        when (tid) {
            "联系客服" -> {
                QiYuServiceBiz.startQiyuServiceChat(act as Activity, null)
            }
            "联系商家" -> {
                data?.merchant?.run {
                    IMBiz.startChatAct(
                        this@MyOrderDetailActivity,
                        this.id,
                        this.member_id,
                        GoodsInfo(
                            this@MyOrderDetailActivity.id, this@MyOrderDetailActivity.data!!.products[0].product_name,
                            this@MyOrderDetailActivity.data!!.products[0].product_picture,
                            this@MyOrderDetailActivity.data!!.pay_money, this@MyOrderDetailActivity.data!!.order_sn, this.id,
                            "order", this@MyOrderDetailActivity.data!!.is_auction
                        )
                    )
                }
            }
            "删除订单" -> {
                // The progress dialog is dismissed in both the success and error callbacks, so it
                // never stays up after the request ends.
                ProgressDiaUtil.show(this)
                getNormalApi().deleteOrder(data?.order_id!!).bindMain(this)
                    .normalSub({
                        ProgressDiaUtil.dismiss()
                        ToastUtil.normal("删除成功")
                        // Tells subscribers of the "RefreshFragment" key to refresh, then closes
                        // this page because the order no longer exists.
                        LiveEventBus.get("RefreshFragment", Boolean::class.java).post(true)
                        finish()
                    }, {
                        ProgressDiaUtil.dismiss()
                    })
            }
            "查看物流" -> {
                ExpressActivity.start(
                    this, id, data?.products?.get(0)?.product_picture!!
                )
            }
            "申请退款" -> {
                // Third argument is false only when order_status is 1; for example, order_status 1
                // gives false and order_status 2 gives true.
                AfterServiceActivity.start(
                    this, data!!, !(data?.order_status == 1)
                )
            }
            "提醒发货" -> {
            }
            "取消订单" -> {
                ProgressDiaUtil.show(this)
                // Unlike deletion, a successful cancel stays on the page and reloads so the new
                // status is shown.
                getNormalApi().closeOrder(data?.order_id!!).bindMain(this)
                    .normalSub({
                        ProgressDiaUtil.dismiss()
                        ToastUtil.normal("取消成功")
                        loadOrderData()
                    }, {
                        ProgressDiaUtil.dismiss()
                    })
            }
            "申请售后" -> {
                AfterServiceActivity.start(
                    this, data!!, !(data?.order_status == 1)
                )
            }
            "售后详情" -> {
                MyOrderRefundScheduleActivity.start(act as Activity, data?.order_id!!)
            }
            "撤销售后" -> {
                // Withdraws the after-sale request; see cancelRefundOrder.
                cancelRefundOrder()
            }
            "确认收货" -> {
                data?.run {
                    // Dialog receives the order id, the first product's picture and its line id;
                    // its OK listener reloads so the page moves past the "to be received" status.
                    ConfirmReceiptDia.newInstance(
                        this.order_id, this.products[0].product_picture, this.products[0].id
                    ).show(supportFragmentManager).setOkLis {
                        loadOrderData()
                    }

                }
            }
        }
    }

    /**
     * 撤销售后
     */
    private fun cancelRefundOrder() {
        // Withdraws the first product's refund request, keyed by products[0].id, and closes the
        // page on success.
        ProgressDiaUtil.show(this)
        data?.run {
            getNormalApi().closeRefundOrder(data!!.products[0].id).bindMain(this@MyOrderDetailActivity)
                .normalSub({
                    ProgressDiaUtil.dismiss()
                    ToastUtil.normal("撤销申请成功")
                    finish()
                }, {
                    ProgressDiaUtil.dismiss()
                })
        }
    }

    /**
     * 获取订单详情
     */
    private fun loadOrderData() {
        // Stops a running countdown so a reload never leaves two timers writing to the header
        // subtitle.
        if (dispose != null) {
            dispose!!.dispose()
        }
        // Failure handling goes through the LoadView passed as lv. On success a null payload
        // changes nothing; otherwise data is stored before any rendering so the click handlers see
        // the new order.
        getNormalApi().getOrderDetail(id).bindMain(this)
            .normalSub({
                it.data?.run {
                    data = this
                    // Runs before setOrderTitle on purpose: the closed status -4 hides the address
                    // block there, which would be undone if this ran afterwards.
                    setAddressInfo(this)
                    // Button layout and header both derive the same combined status independently.
                    setOrderStateInfo_v185(this)
                    setOrderTitle(this)
                    GlideUtil.load(
                        this@MyOrderDetailActivity,
                        this.merchant?.cover, findViewById<ImageView>
                            (R.id.iv_avatar), getGoodsCommonOptions()
                    )
                    findViewById<RTextView>(R.id.tv_merchant_name).text = this.merchant?.title
                    setOrderInfo(this)
                    setGoodsInfo(this)
                    setPriceInfo(this)
                }
            }, lv = findViewById<LoadView>(R.id.lv))
    }

    /**
     * 设置地址信息,
     */
    private fun setAddressInfo(data: OrderDetailBean) {

        // The address block shows only when the first product is not self-take; setOrderTitle may
        // still hide it afterwards.
        findViewById<RRelativeLayout>(R.id.ll_address_root).showGone(!data.products[0].isSelfTake)
        //名字电话
        findViewById<TextView>(R.id.tv_name_phone)?.run {
            // Name and phone on one line, four spaces apart.
            text = StringBuilder()
                .append(data.receiver_name)
                .append("    ")
                .append(data.receiver_mobile)
        }
        //地址
        findViewById<TextView>(R.id.tv_address)?.run {
            // Region and street address are joined with no separator.
            text = StringBuilder()
                .append(data.receiver_region_name)
                .append(data.receiver_address)
        }
    }

    /**
     * 商品基本信息
     */
    private fun setGoodsInfo(data: OrderDetailBean) {
        // Only the first product is shown; tv_price holds its unit price, while tv_total_price
        // holds the order's product_money.
        GlideUtil.load(
            this,
            data.products[0].product_picture, findViewById<RImageView>
                (R.id.iv_product_image), getGoodsCommonOptions()
        )
        findViewById<TextView>(R.id.tv_content)?.run {
            text = data.products[0].product_name
        }

        findViewById<TextView>(R.id.tv_price)?.run {
            text = "￥" + data.products[0].price
        }
        findViewById<TextView>(R.id.tv_number)?.run {
            text = "共${data.products[0].num}件商品"
        }
        findViewById<TextView>(R.id.tv_total_price)?.run {
            text = "￥" + data.product_money
        }

        //优惠券
        findViewById<TextView>(R.id.tv_coupon_money)?.run {
            text = "-￥" + data.coupon_money
        }

        //元宝
        findViewById<TextView>(R.id.tv_yuanbao)?.run {
            text = "-￥" + data.point_money
        }

        //实付款
        findViewById<TextView>(R.id.tv_actually_paid)?.run {
            text = "￥${data.pay_money}".zoomSmallFirst()
        }

        //运费
        findViewById<TextView>(R.id.tv_express_money)?.run {
            text = "￥" + data.shipping_money
        }


        // The point-deduction row is shown only when point_money parses to more than zero; this
        // method never hides it.
        if (data.point_money.todouble() > 0) {
            findViewById<LinearLayout>(R.id.ll_yuanbao).show()
        }
    }

    /**
     * 商品金额信息
     */
    private fun setPriceInfo(data: OrderDetailBean) {
    }

    /**
     * 显示物流信息
     */
    private fun showExpressInfo(shipping_status: Int) {
        // Queries the express API only for shipping_status 1, else writes the "no logistics" text.
        // On success it shows the first entry's AcceptStation, or the placeholder when data is
        // null or the list is empty; a failed request hides the whole express row. Callers decide
        // that row's visibility otherwise.
        if (shipping_status == 1) {
            getNormalApi().getExpressInfo(id).bindMain(this)
                .normalSub({
                    if (it.data == null) {
                        findViewById<TextView>(R.id.tv_express)
                            ?.text = "暂无物流信息"
                    } else {
                        it.data?.run {
                            if (this.list.size > 0) {
                                findViewById<TextView>(R.id.tv_express)?.text =
                                    this.list[0].AcceptStation
                            } else {
                                findViewById<TextView>(R.id.tv_express)?.text =
                                    "暂无物流信息"
                            }
                        }
                    }
                }, {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.gone()
                })
        } else {
            findViewById<TextView>(R.id.tv_express)?.text =
                "暂无物流信息"
        }
    }

    //订单信息
    private fun setOrderInfo(data: OrderDetailBean) {
        //订单编号
        findViewById<TextView>(R.id.tv_order_num)?.run {
            text = data.order_sn
        }

        //下单时间
        findViewById<TextView>(R.id.tv_order_create_time)?.run {
            // created_at is multiplied by 1000 before formatting, treating it as seconds for a
            // millisecond-based formatter.
            text = DateUtil.dateSimpleFormat(data.created_at * 1000)
        }

        //付款时间
        if (data.pay_status == "0") {
            findViewById<LinearLayout>(R.id.ll_pay_time)?.run {
                gone()
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_pay_time)?.run {
                show()
            }
            findViewById<TextView>(R.id.tv_pay_time)?.run {
                text = DateUtil.dateSimpleFormat(data.pay_time * 1000)
            }
        }

        //订单备注
        if (!data.buyer_message.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_remark)?.run {
                show()
            }
            findViewById<TextView>(R.id.tv_remark)?.run {
                text = data.buyer_message
            }
        }
    }

    /**
     * Sets which bottom buttons are visible, with their labels and colours, for the combined
     * status. Both comment buttons are hidden first so that only statuses 3 and 4 can show one. A
     * status with no branch leaves the bottom buttons as they were.
     */
    private fun setOrderStateInfo_v185(data: OrderDetailBean) {
        val status = OrderBiz.orderStatus(data.order_status, data.products[0].refund_status)

        findViewById<RTextView>(R.id.tv_look_comment)
            .gone()
        findViewById<RTextView>(R.id.tv_go_comment)
            .gone()
        // For example, status 2 shows all three buttons as "申请售后", "联系商家" and "确认收货", the last one
        // recoloured with c_b01.
        when (status) {
            -10, -9, -5, -2, -1 -> {
                findViewById<RTextView>(R.id.tv_bottom_one)?.gone()
                findViewById<RTextView>(R.id.tv_bottom_two)?.show()
                findViewById<RTextView>(R.id.tv_bottom_three)?.show()

                // Text and border colour are set through the RTextView helper, so the outlined
                // look stays consistent.
                findViewById<RTextView>(R.id.tv_bottom_two).run {
                    setTextColor(getcolor(R.color.c_b01))
                    helper.setBorderColorNormal(getcolor(R.color.c_b01))
                }
                findViewById<RTextView>(R.id.tv_bottom_two)?.text = "撤销售后"
                findViewById<RTextView>(R.id.tv_bottom_three)?.text = "联系商家"
            }
            -4 -> {
                findViewById<RTextView>(R.id.tv_bottom_one)?.gone()
                findViewById<RTextView>(R.id.tv_bottom_two)?.show()
                findViewById<RTextView>(R.id.tv_bottom_three)?.show()

                findViewById<RTextView>(R.id.tv_bottom_two)?.text = "联系商家"
                findViewById<RTextView>(R.id.tv_bottom_three)?.text = "删除订单"
            }
            -3 -> {
                findViewById<RTextView>(R.id.tv_bottom_one)?.gone()
                findViewById<RTextView>(R.id.tv_bottom_two)?.gone()
                findViewById<RTextView>(R.id.tv_bottom_three)?.show()

                findViewById<RTextView>(R.id.tv_bottom_three)?.text = "联系商家"
            }
            0 -> {
                findViewById<RTextView>(R.id.tv_bottom_one)?.gone()
                findViewById<RTextView>(R.id.tv_bottom_two)?.gone()
                findViewById<RTextView>(R.id.tv_bottom_three)?.gone()
            }
            1 -> {
                findViewById<RTextView>(R.id.tv_bottom_one)?.gone()
                findViewById<RTextView>(R.id.tv_bottom_two)?.show()
                findViewById<RTextView>(R.id.tv_bottom_three)?.show()

                findViewById<RTextView>(R.id.tv_bottom_two)?.text = "申请退款"
                findViewById<RTextView>(R.id.tv_bottom_three)?.text = "联系商家"
            }
            2 -> {

                findViewById<RTextView>(R.id.tv_bottom_one)?.show()
                findViewById<RTextView>(R.id.tv_bottom_two)?.show()
                findViewById<RTextView>(R.id.tv_bottom_three)?.show()

                findViewById<RTextView>(R.id.tv_bottom_one)?.text = "申请售后"
                findViewById<RTextView>(R.id.tv_bottom_two)?.text = "联系商家"
                findViewById<RTextView>(R.id.tv_bottom_three)?.text = "确认收货"

                findViewById<RTextView>(R.id.tv_bottom_three).run {
                    setTextColor(getcolor(R.color.c_b01))
                    helper.setBorderColorNormal(getcolor(R.color.c_b01))
                }
            }
            3, 4 -> {
                findViewById<RTextView>(R.id.tv_bottom_one)?.gone()
                findViewById<RTextView>(R.id.tv_bottom_two)?.show()
                findViewById<RTextView>(R.id.tv_bottom_three)?.show()


                findViewById<RTextView>(R.id.tv_bottom_two)?.text = "联系客服"
                findViewById<RTextView>(R.id.tv_bottom_three)?.text = "联系商家"

                // An evaluated order offers "view comment", otherwise "write comment".
                if (data.is_evaluate) {
                    findViewById<RTextView>(R.id.tv_look_comment)
                        .show()
                } else {
                    findViewById<RTextView>(R.id.tv_go_comment)
                        .show()
                }
            }
        }

    }


    //设置头部信息
    private fun setOrderTitle(data: OrderDetailBean) {
        // The after-sale link is hidden first and shown again only for -10, -9, -5, -3, -2 and -1.
        // Express row: -5, -2 and -1 show it only when order_status is above 1, -3 only when
        // shipping_status is 1, and -4, 0 and 1 hide it. 2, 3, 4, -10 and -9 leave its visibility
        // as is and only fill the text.
        findViewById<RTextView>(R.id.tv_after_sale)?.gone()
        val status = OrderBiz.orderStatus(data.order_status, data.products[0].refund_status)
        when (status) {
            -5 -> {
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state6)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "售后中"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "商家已拒绝，可联系商家或平台小二"
                findViewById<RTextView>(R.id.tv_after_sale)?.show()
                // For example, a refund started at order_status 1 hides logistics, while one
                // started at order_status 2 shows it.
                if (data.order_status > 1) {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.show()
                    showExpressInfo(data.products[0].shipping_status)
                } else {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.gone()
                }
            }
            -4 -> {
                //交易关闭
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state5)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "交易关闭"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "超时未付款，订单已自动关闭，再逛逛~"
                // Closed orders hide the address that setAddressInfo may have just shown.
                findViewById<RRelativeLayout>(R.id.ll_address_root)?.gone()
                findViewById<RRelativeLayout>(R.id.rl_express_root)?.gone()
            }
            -3 -> {
                //售后已完结 -3
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state6)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "售后已完结"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "款项已原路退回，请及时查看账户"
                findViewById<RTextView>(R.id.tv_after_sale)?.show()
                if (data.products[0].shipping_status == 1) {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.show()
                    showExpressInfo(data.products[0].shipping_status)
                } else {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.gone()
                }
            }
            -2 -> {
                //售后中 -2
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state6)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "售后中"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "商家正在审核您的售后申请"
                findViewById<RTextView>(R.id.tv_after_sale)?.show()
                if (data.order_status > 1) {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.show()
                    showExpressInfo(data.products[0].shipping_status)
                } else {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.gone()
                }
            }
            -1 -> {
                //售后中 -1
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state6)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "售后中"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "商家已同意，请及时寄回商品"
                findViewById<RTextView>(R.id.tv_after_sale)?.show()
                if (data.order_status > 1) {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.show()
                    showExpressInfo(data.products[0].shipping_status)
                } else {
                    findViewById<RRelativeLayout>(R.id.rl_express_root)?.gone()
                }
            }
            -10 -> {

                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state6)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "售后中"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "商品已寄回，等待商家确认后退款"
                findViewById<RTextView>(R.id.tv_after_sale)?.show()
                showExpressInfo(data.products[0].shipping_status)


            }
            -9 -> {
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state6)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "售后中"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "商家已同意，请及时寄回商品"
                findViewById<RTextView>(R.id.tv_after_sale)?.show()
                showExpressInfo(data.products[0].shipping_status)
            }
            3, 4 -> {
                //交易成功
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state4)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "交易成功"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "感谢您在有宝购物，欢迎您再次光临！"
                showExpressInfo(data.products[0].shipping_status)
            }
            0 -> {
                // Status 0 only changes the icon; both header texts keep whatever they already
                // held.
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state1)
                findViewById<RRelativeLayout>(R.id.rl_express_root)?.gone()
            }
            1 -> {
                //待发货
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state2)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "待发货"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "等待商家安排发货"
                findViewById<RRelativeLayout>(R.id.rl_express_root)?.gone()
            }
            2 -> {
                //待收货
                findViewById<ImageView>(R.id.iv_wait_icon)?.setImageResource(R.drawable.ic_order_state3)
                findViewById<TextView>(R.id.tv_wait_text)?.text = "待收货"
                findViewById<TextView>(R.id.tv_wait_text_sub)?.text = "商家已发货，待确认收货"
                showExpressInfo(data.products[0].shipping_status)
            }

        }
    }


    /**
     * 倒计时，结束后关闭页面；time 不大于 0 时直接按交易关闭显示
     */
    private fun countDownTimer(time: Long) {
        // Emits 0 to time-1, one per second, starting at once; the subtitle shows the remaining
        // seconds, time minus the emitted value. With time 3 the values are 0, 1 and 2, and at 2
        // the remainder is 1, so finish() is called. The chain is also disposed on ON_DESTROY
        // through AutoDispose and kept in dispose for loadOrderData.
        if (time > 0) {
            dispose = Observable.intervalRange(
                0, time, 0, 1, TimeUnit.SECONDS
            ).observeOn(AndroidSchedulers.mainThread())
                .`as`(
                    AutoDispose
                        .autoDisposable(
                            AndroidLifecycleScopeProvider
                                .from(this, Lifecycle.Event.ON_DESTROY)
                        )
                )
                .subscribe {
                    if (time - it <= 1) {
                        finish()
                    }
                    findViewById<TextView>(R.id.tv_wait_text_sub)?.text =
                        GoodsBiz.parseCountDownTime(time - it) + "后自动关闭"
                }
        } else {
            //交易关闭
            data?.run {
                // Changes only the loaded bean, with no request, then redraws the buttons and
                // header from it.
                this.order_status = -4
                setOrderStateInfo_v185(this)
                setOrderTitle(this)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Explicit disposal of the countdown, alongside its AutoDispose binding.
        if (dispose != null) {
            dispose!!.dispose()
        }
    }
}
