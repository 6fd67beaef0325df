/*
 * Shows the after-sale progress of one order. The order id comes from the launch intent, and every
 * resume or pull-to-refresh fetches the order detail. The response is stored in productData and
 * drawn by two passes: afterServiceOrderState sets which sections are visible, and
 * afterServiceOrderInfo sets texts, bottom buttons and evidence pictures. Click handlers read
 * productData, so they do nothing until a load has succeeded. The three bottom buttons have no
 * fixed action: their labels are set for each refund state, and setButtonClickEvent chooses the
 * action from the label text.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.recyclerDecoration.TSpaceItemDecoration

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AddressBean
import com.norralio.youbao.bean.ChatProductDetailInfoBean
import com.norralio.youbao.bean.FeedbackBean
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.biz.QiYuServiceBiz
import com.norralio.youbao.ui.order.adapter.PictureAdapter
import com.norralio.youbao.ui.order.dialog.ExpressSelectDialog
import com.norralio.youbao.widget.MsgPupopWindow
import com.norralio.youbao.widget.pictureview.JBrowseImgTwoActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_order_refund_schedule.*

/**
 * 售后进度
 */
class MyOrderRefundScheduleActivity : BaseActivity() {

    // Recreated on each load that has refund evidence, so the item-click listener always belongs
    // to the adapter currently attached to rv_picture.
    private var adapter: PictureAdapter? = null
    var orderId = ""
    // Latest order detail from getOrderAfterServiceDetial. It is null until the first successful
    // response, so every handler wrapped in productData?.let does nothing before then.
    var productData: OrderDetailBean? = null
    var dispose: Disposable? = null
    // Read only by afterServiceOrderState, for states 3 and 4 with type 2.
    var isCommitExpressInfo = false

    override val layoutId: Int = R.layout.activity_order_refund_schedule

    override fun initView() {
        setTitle("售后详情")
        // The service icon opens an IM chat with the loaded order's merchant, using the first
        // product as the goods card. Nothing happens if the detail has not loaded or has no
        // merchant.
        titleBar!!.setRightClick(R.drawable.ic_order_service) {
            productData?.let { order ->
                val merchant = order.merchant
                if (merchant != null) {
                    IMBiz.startChatAct(
                        this, merchant.id, merchant.member_id,
                        GoodsInfo(
                            orderId, order.products[0].product_name,
                            order.products[0].product_picture,
                            order.pay_money, order.order_sn,
                            merchant.id, "order", order.is_auction
                        )
                    )
                }
            }
        }
        //获取id
        intent?.let {
            // The loading state is shown only when an id extra exists. The request itself is made
            // in onResume, which runs after initView.
            it.getStringExtra(ID)?.let { id ->
                orderId = id
                lv?.showLoading()
            }
        }
        clickEvent()
        // Adds 12 of horizontal spacing between the evidence thumbnails.
        rv_picture?.addItemDecoration(TSpaceItemDecoration().setHorizontalSpace(12))
    }

    // Refetching on every resume keeps the page current after returning from any screen launched
    // here.
    override fun onResume() {
        super.onResume()
        //查询售后详情
        getOrderAfterServiceDetial(orderId)
    }

    private fun clickEvent(){
        //申请相机权限后扫码
        tv_qr_code?.setSingClick {
            // The scanner opens only when every requested permission is granted (all is true); a
            // partial grant does nothing. The scan result returns to onActivityResult with request
            // code 10.
            XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            startActivityForResult(Intent(this@MyOrderRefundScheduleActivity, ScanAct::class.java), 10)
                        }
                    }
                })
        }
        //刷新
        srl?.run {
            // Only pull-to-refresh is used. It reruns the detail query, and both the success and
            // error paths of that query call finishRefresh.
            setEnableLoadMore(false)
            setOnRefreshListener {
                //查询售后详情
                getOrderAfterServiceDetial(orderId)
            }
        }
        //提交物流信息
        tv_confirm?.setSingClick {
            confirmOrderExpressInfo()
        }
        //选择快递公司
        tv_express_name?.setSingClick {
            ExpressSelectDialog.instance(this).run {
                // The picked name is written into tv_express_name, which confirmOrderExpressInfo
                // later reads as the express company.
                selectFinishListener { name, _ ->
                    tv_express_name?.text = name
                }
                showPopupWindow()
            }
        }
        //退货按钮
        tv_express_btn?.setSingClick {
            productData?.let {
                // Request code 101 makes onActivityResult reload the detail when that screen
                // returns RESULT_OK.
                ReturnRefundActivity.start(this, it.products[0].id, 101)
            }
        }
        //复制地址
        tv_address_copy?.setSingClick {
            // Copies the receiver line and the address, joined by one space, exactly as currently
            // displayed.
            AppUtil.setCopy("${tv_name_phone?.text} ${tv_address?.text}")
            ToastUtil.normal("复制成功")
        }
        //复制单号
        tv_sno_copy?.setSingClick {
            AppUtil.setCopy(tv_order_sn?.text.toString())
            ToastUtil.normal("复制成功")
        }
        //复制快递单号
        express_sno_copy?.setSingClick {
            // express_sno holds the "快递单号：" prefix added in afterServiceOrderInfo, so the copied
            // text includes that label.
            AppUtil.setCopy(express_sno?.text.toString())
            ToastUtil.normal("复制成功")
        }
        //查看物流
        ll_address_info?.setSingClick {
            productData?.let {
                // Opens tracking with the order id and the first product's picture.
                ExpressActivity.start(this, it.order_id, it.products[0].product_picture)
            }
        }
        //联系商家
        tv_connect_merchant?.setSingClick { }
        //平台介入
        tv_official_intervention?.setSingClick {
            // Builds a customer-service card from the first product's name and picture plus the
            // order number. The "平台介入" bottom button builds the same card.
            productData?.let { it ->
                var productDetailInfo = ChatProductDetailInfoBean()
                productDetailInfo.apply {
                    title = it.products[0].product_name
                    desc = "订单编号: " + it.order_sn
                    picture = it.products[0].product_picture
                    note = "售后咨询"
                }
                QiYuServiceBiz.startQiyuServiceChat(this, productDetailInfo)
            }
        }
        //重新申请
        tv_restart?.setSingClick {
            // The third argument is true whenever order_status is anything other than 1.
            productData?.let { it ->
                AfterServiceActivity.start(this, it, it.order_status != 1)
            }
        }
        //底部按钮，按显示的文字处理
        tv_bottom_one?.setSingClick {
            // Each bottom button acts on its current text, so its action follows whatever label
            // afterServiceOrderInfo assigned for the refund state.
            setButtonClickEvent(tv_bottom_one?.text.toString())
        }
        tv_bottom_two?.setSingClick {
            setButtonClickEvent(tv_bottom_two?.text.toString())
        }
        tv_bottom_three?.setSingClick {
            setButtonClickEvent(tv_bottom_three?.text.toString())
        }
    }

    /**
     * 查询售后详情
     */
    fun getOrderAfterServiceDetial(orderId: String) {
        dispose?.dispose()
        // On success, the first product's refund_status and refund_type drive both rendering
        // passes. On failure, the error view is shown and productData keeps its previous value.
        normalApi.getOrderDetail(orderId).bindMain(this)
            .normalSub({
                srl?.finishRefresh()
                lv?.showContent()
                // Replaced before rendering, so click handlers and the render use the same
                // response.
                productData = it.data
                productData?.let {
                    afterServiceOrderState(it.products[0].refund_status, it.products[0].refund_type)
                    afterServiceOrderInfo(it.products[0].refund_status, it, it.products[0].refund_type)
                    afterTipsInfo(it)
                }
            },{
                srl?.finishRefresh()
                lv?.showError()
            })
    }

    /**
     * 按售后状态切换状态栏、联系信息和地址区域的显示
     */
    private fun afterServiceOrderState(state: Int, type: Int) {
        // Hidden first so that the return-goods button appears only in state 2. Every branch below
        // sets rl_state, ll_contact and ll_address_info explicitly, so a reload never keeps their
        // old visibility.
        tv_express_btn.gone()
        when (state) {
            -3 -> {
                rl_state?.show()
                ll_contact?.gone()
                ll_address_info?.gone()
            }
            -1 -> {
                rl_state?.show()
                ll_contact?.gone()
                ll_address_info?.gone()
            }
            1 -> {
                rl_state?.show()
                ll_contact?.gone()
                ll_address_info?.gone()
            }
            2 -> {
                rl_state?.show()
                ll_contact?.show()
                ll_address_info?.gone()
                tv_express_btn.show()
            }
            3, 4 -> {
                // Type 2 is return-and-refund: the contact block and return-shipping block are
                // shown, with the address copy button hidden. Type 1 shows only the status bar.
                if (type == 2) {
                    rl_state?.show()
                    ll_contact?.show()
                    if (isCommitExpressInfo) {
                        ll_address_info?.gone()
                    } else {
                        ll_address_info?.gone()
                    }
                    ll_return_express?.show()
                    tv_address_copy?.gone()
                } else {
                    rl_state?.show()
                    ll_contact?.gone()
                    ll_address_info?.gone()
                }
                tv_btn?.gone()
            }
            5 -> {
                rl_state?.show()
                ll_contact?.gone()
                ll_address_info?.gone()
                // Completed return-and-refund orders turn the contact and return-shipping blocks
                // back on after the hides above.
                if (type == 2) {
                    ll_contact?.show()
                    ll_return_express?.show()
                    tv_address_copy?.gone()
                }
            }
            else -> {
                rl_state?.show()
                ll_contact?.gone()
                ll_address_info?.gone()
            }
        }
    }

    /**
     * 1仅退款，2退货退款
     */
    private fun afterServiceOrderInfo(state: Int, data: OrderDetailBean, type: Int) {
        // States -3 and -1 render identically: rejected by the merchant, with cancel, contact
        // merchant and platform intervention buttons.
        when (state) {
            -3 -> {
                tv_schedule_text?.text = "商家拒绝"
                tv_schedule_text_sub?.text = "商家已拒绝，可联系商家或联系平台小二"

                tv_bottom_one?.text = "撤销售后"
                tv_bottom_two?.text = "联系商家"
                tv_bottom_three?.text = "平台介入"

                tv_bottom_one?.show()
                tv_bottom_two?.show()
                tv_bottom_three?.show()
            }
            -1 -> {
                tv_schedule_text?.text = "商家拒绝"
                tv_schedule_text_sub?.text = "商家已拒绝，可联系商家或联系平台小二"

                tv_bottom_one?.text = "撤销售后"
                tv_bottom_two?.text = "联系商家"
                tv_bottom_three?.text = "平台介入"

                tv_bottom_one?.show()
                tv_bottom_two?.show()
                tv_bottom_three?.show()
            }
            // Under review only two buttons are used, so tv_bottom_one is hidden rather than
            // relabeled.
            1 -> {
                tv_schedule_text?.text = "商家审核中"
                tv_schedule_text_sub?.text = "商家将在48小时内处理您的申请"

                tv_bottom_two?.text = "撤销售后"
                tv_bottom_three?.text = "联系商家"

                tv_bottom_one?.gone()
                tv_bottom_two?.show()
                tv_bottom_three?.show()
            }
            2 -> {
                tv_schedule_text?.text = "商家已同意申请"
                tv_schedule_text_sub?.text = "请及时寄回商品"
                // Shows the return address, or a prompt to ask the merchant when the address is
                // null.
                setAddressInfo(data.return_address)
                tv_bottom_two?.text = "撤销售后"
                tv_bottom_three?.text = "联系商家"

                tv_bottom_one?.gone()
                tv_bottom_two?.show()
                tv_bottom_three?.show()
            }
            3 -> {
                if (type == 2) {
                    tv_schedule_text?.text = "商品已寄回"
                    tv_schedule_text_sub?.text = "等待商家确认后退款"
                    setAddressInfo(data.return_address)
                    // Each shipping field falls back to "无" when null or empty; for example, a
                    // null refund_shipping_code renders "快递单号：无".
                    express_name?.text = if (!data.products[0].refund_shipping_company.isNullOrEmpty()) "物流公司：" + data.products[0].refund_shipping_company else "物流公司：无"
                    express_sno?.text = if (!data.products[0].refund_shipping_code.isNullOrEmpty()) "快递单号：" + data.products[0].refund_shipping_code else "快递单号：无"
                    // refund_time is multiplied by 1000 before formatting, so a stored 5 reaches
                    // the formatter as 5000.
                    tv_write_time?.text = "填写时间：" + DateUtil.dateSimpleFormat(data.products[0].refund_time*1000)
                } else {
                    // Refund-only orders take their status texts from OrderBiz for code -7.
                    tv_schedule_text?.text = OrderBiz.getCustomerOrderStateTitle(-7)
                    tv_schedule_text_sub?.text = OrderBiz.getCustomerOrderStateSubTitle(-7)
                }
                tv_bottom_two?.text = "撤销售后"
                tv_bottom_three?.text = "联系商家"

                tv_bottom_one?.gone()
                tv_bottom_two?.show()
                tv_bottom_three?.show()
            }
            4 -> {
                if (type == 2) {
                    tv_schedule_text?.text = OrderBiz.getCustomerOrderStateTitle(-8)
                    tv_schedule_text_sub?.text = OrderBiz.getCustomerOrderStateSubTitle(-8)
                    setAddressInfo(data.return_address)
                    express_name?.text = if (!data.products[0].refund_shipping_company.isNullOrEmpty()) "物流公司：" + data.products[0].refund_shipping_company else "物流公司：无"
                    express_sno?.text = if (!data.products[0].refund_shipping_code.isNullOrEmpty()) "快递单号：" + data.products[0].refund_shipping_code else "快递单号：无"
                    tv_write_time?.text = "填写时间：" + DateUtil.dateSimpleFormat(data.products[0].refund_time*1000)
                } else {
                    tv_schedule_text?.text = OrderBiz.getCustomerOrderStateTitle(-7)
                    tv_schedule_text_sub?.text = OrderBiz.getCustomerOrderStateSubTitle(-7)
                }
                tv_bottom_two?.text = "撤销售后"
                tv_bottom_three?.text = "联系商家"

                tv_bottom_one?.gone()
                tv_bottom_two?.show()
                tv_bottom_three?.show()
            }
            5 -> {
                tv_schedule_text?.text = "售后已完结"
                tv_schedule_text_sub?.text = "款项已原路退还，请及时关注账户到账"
                if (type == 2) {
                    setAddressInfo(data.return_address)
                    express_name?.text = if (!data.products[0].refund_shipping_company.isNullOrEmpty()) "物流公司：" + data.products[0].refund_shipping_company else "物流公司：无"
                    express_sno?.text = if (!data.products[0].refund_shipping_code.isNullOrEmpty()) "快递单号：" + data.products[0].refund_shipping_code else "快递单号：无"
                    tv_write_time?.text = "填写时间：" + DateUtil.dateSimpleFormat(data.products[0].refund_time*1000)
                    tv_bottom_three?.text = "联系商家"

                    // Once finished, only "联系商家" remains, whatever the refund type.
                    tv_bottom_one?.gone()
                    tv_bottom_two?.gone()
                    tv_bottom_three?.show()
                } else {
                    tv_bottom_three?.text = "联系商家"

                    tv_bottom_one?.gone()
                    tv_bottom_two?.gone()
                    tv_bottom_three?.show()
                }
            }
            else -> {
                // Unknown states set only the status texts. The bottom buttons keep the labels and
                // visibility left by any earlier render.
                tv_schedule_text?.text = OrderBiz.getCustomerOrderStateTitle(-5)
                tv_schedule_text_sub?.text = OrderBiz.getCustomerOrderStateSubTitle(-5)
            }
        }
        // Order number, time, amount and reason are filled for every state, all read from the
        // first product except the order number and time.
        tv_order_sn?.text = data.order_sn
        tv_time?.text = DateUtil.dateSimpleFormat(data.updated_at*1000)
        tv_price?.text = "￥" + data.products[0].refund_require_money
        tv_reason?.text = data.products[0].refund_reason
        // Types other than 1 and 2 leave the title, description and icon unchanged.
        when (type) {
            1 -> {
                iv_refund_title?.text = "仅退款（无需退货）"
                tv_refund_content?.text = "未发货或与商家协商同意不用退货只退款"
                Glide.with(this).load(getDrawable(R.drawable.ic_after_sale_rmb)).into(iv_refund)
            }
            2 -> {
                iv_refund_title?.text = "退货退款"
                tv_refund_content?.text = "已收到货，退款前需要退还到的货物"
                Glide.with(this).load(getDrawable(R.drawable.ic_after_sale_tui)).into(iv_refund)
            }
        }
        // The remark row is shown only when an explanation exists.
        if (!data.products[0].refund_explain.isNullOrEmpty()) {
            ll_remark?.show()
            tv_remark?.text = data.products[0].refund_explain.toString()
        }
        // refund_evidence is a JSON array string of image URLs, parsed by toList.
        if (!data.products[0].refund_evidence.isNullOrEmpty()) {
            adapter = PictureAdapter().also {
                rv_picture?.adapter = it
            }
            rv_picture?.layoutManager = GridLayoutManager(this, 3)
            adapter?.setOnItemClickListener { adapter, _, position ->
                val images = arrayListOf<String>()
                // Collects every URL in adapter order so the viewer opens at the tapped position
                // within the full list.
                for (feed in adapter.data as List<FeedbackBean>) {
                    images.add(feed.imageUrl)
                }
                JBrowseImgTwoActivity.start(this, images, position)
            }
            val refundList = toList(data.products[0].refund_evidence)
            if (refundList != null) {
                // An empty array, or one whose first entry is empty, hides the section. For
                // example, ["x",""] still shows two tiles.
                if (refundList.isEmpty() || refundList[0].isEmpty()) {
                    ll_picture?.gone()
                } else {
                    ll_picture?.show()
                    val list = arrayListOf<FeedbackBean>()
                    refundList.forEach {
                        // Each URL becomes a FeedbackBean with 1 as its second argument.
                        list.add(FeedbackBean(it, 1))
                    }
                    adapter?.setList(list)
                }
            }
        }
    }

    private fun afterTipsInfo(data: OrderDetailBean) {
        // Passes the order status and the first product's refund status to OrderBiz.orderStatus.
        OrderBiz.orderStatus(data.order_status, data.products[0].refund_status)
    }

    /**
     * 确认提交物流信息
     */
    private fun confirmOrderExpressInfo() {
        var name = tv_express_name?.text.toString()
        var code = et_express_code?.text.toString()
        // Both the company name and the tracking code must be non-empty; otherwise only a toast
        // appears and nothing is sent.
        if (name.isNotEmpty() && code.isNotEmpty()) {
            //提示提交后物流信息不可修改
            MsgPupopWindow(act).run {
                setTitle("是否确认发货，提交后物流信息不可修改")
                setMsgGone()
                setLeft("取消", { dismiss() })
                setRight("确定", {
                    // Only "确定" runs ConfirmExpressAction with this popup and activity.
                    // setOutSideDismiss(false) below forces an explicit choice.
                    ConfirmExpressAction(this, this@MyOrderRefundScheduleActivity).invoke()
                })
                setOutSideDismiss(false)
                showPopupWindow()
            }
        } else {
            ToastUtil.normal("物流信息不能为空")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose?.dispose()
    }

    //设置地址信息
    private fun setAddressInfo(data: AddressBean?) {
        // A null address shows a prompt in place of name and phone and leaves tv_address as it
        // was.
        if (data != null) {
            tv_name_phone?.text = data.realname + " " + data.mobile
            tv_address?.run {
                show()
                text = data.address_name + " " + data.address_details
            }
        } else {
            tv_name_phone?.text = "请联系商家确认退货地址"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            //扫码返回
            if (requestCode == 10) {
                // Requires a non-null result intent; the scanned code is read from the "extra_key"
                // extra into the tracking-code field.
                et_express_code.setText(data!!.getStringExtra("extra_key"))
            }
            //填写退货物流信息返回
            if (requestCode == 101) {
                // This reload runs before onResume, which fetches the detail again.
                getOrderAfterServiceDetial(orderId)
            }
        }
    }

    fun toList(text1: String? = null): List<String>? {
        // Gson returns null for a null input, so calling with the default yields null. Malformed
        // JSON throws JsonSyntaxException.
        return Gson().fromJson(text1, object : TypeToken<List<String>>() {}.type)
    }

    companion object {
        const val ID = "id"

        @JvmStatic
        fun start(act: Activity, id: String) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, MyOrderRefundScheduleActivity::class.java, ID to id
                )
            )
        }
    }

    private fun setButtonClickEvent(text: String) {
        // Labels must match the strings assigned in afterServiceOrderInfo exactly; any other text
        // does nothing.
        when (text) {
            "撤销售后" -> {
                cancelRefundOrder()
            }
            //联系商家
            "联系商家" -> {
                // Opens the same merchant chat as the title-bar icon.
                productData?.let { order ->
                    val merchant = order.merchant
                    if (merchant != null) {
                        IMBiz.startChatAct(
                            this, merchant.id, merchant.member_id,
                            GoodsInfo(
                                orderId, productData!!.products[0].product_name,
                                productData!!.products[0].product_picture,
                                order.pay_money, order.order_sn,
                                merchant.id, "order", order.is_auction
                            )
                        )
                    }
                }
            }
            //平台介入
            "平台介入" -> {
                productData?.let { it ->
                    var productDetailInfo = ChatProductDetailInfoBean()
                    productDetailInfo.apply {
                        title = it.products[0].product_name
                        desc = "订单编号: " + it.order_sn
                        picture = it.products[0].product_picture
                        note = "售后咨询"
                    }
                    QiYuServiceBiz.startQiyuServiceChat(this, productDetailInfo)
                }
            }
        }
    }

    /**
     * 撤销售后
     */
    private fun cancelRefundOrder() {
        // Closes the refund for the first product. On success it shows a toast and finishes this
        // screen; on error it only dismisses the progress dialog.
        ProgressDiaUtil.show(this)
        productData?.let {
            normalApi.closeRefundOrder(it.products[0].id).bindMain(this)
                .normalSub({
                    ProgressDiaUtil.dismiss()
                    ToastUtil.normal("撤销申请成功")
                    finish()
                }, {
                    ProgressDiaUtil.dismiss()
                })
        }
    }
}
