/*
 * Shows one after-sale request to the merchant and lets them agree, refuse or confirm the refund.
 * initView first paints the order passed in the intent. After that, every onResume calls loadData,
 * which sends two independent requests: one for the current order and one for the progress log.
 * When the order reply arrives it replaces data and reruns setRefundInfo. setRefundInfo picks the
 * product being handled, maps its refund_status and refund_type to a state code for the title
 * texts, and decides which bottom buttons appear and what they say. The buttons are dispatched by
 * their label text, so the labels in setButtons must match the cases in setButtonClickEvent. Each
 * action asks for confirmation, calls the API, broadcasts a list refresh and reloads.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.AppUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getSerializableExtra
import a.tlib.utils.getStringExtra
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showGone
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.commonDialog.MsgDialog
import a.tlib.widget.recyclerDecoration.TSpaceItemDecoration

import android.app.Activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AfterServiceDetailBean
import com.norralio.youbao.bean.FeedbackBean
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.bean.ProductBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.ui.order.adapter.PictureAdapter
import com.norralio.youbao.widget.pictureview.JBrowseImgTwoActivity

import kotlinx.android.synthetic.main.act_merchant_refund_schedule.*

/**
 * 售后详情(商家)：买家的售后申请，商家同意、拒绝，收到退货后确认退款
 */
class MerchantOrderRefundScheduleActivity : BaseActivity() {

    override val layoutId: Int = R.layout.act_merchant_refund_schedule

    companion object {
        const val ID = "id"
        const val DATA = "data"

        /**
         * orderProductId 为售后的订单商品 id，data 为所在订单
         */
        @JvmStatic
        fun start(act: Activity, orderProductId: String, data: OrderDetailBean) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, MerchantOrderRefundScheduleActivity::class.java,
                    ID to orderProductId, DATA to data
                )
            )
        }
    }

    private var orderProductId = ""
    // Assigned from the intent in initView before anything reads it, and replaced whenever the
    // order reload succeeds.
    private lateinit var data: OrderDetailBean
    private val pictureAdapter = PictureAdapter()
    private val logAdapter = LogAdapter()

    override fun initView() {
        setTitle("售后详情")
        orderProductId = getStringExtra(ID)
        // data has to be assigned here because the title bar click and setRefundInfo below both
        // read it.
        data = getSerializableExtra(DATA)
        //联系买家
        titleBar!!.setRightClick(R.drawable.ic_order_service) {
            data.run {
                // The goods card sent into the chat is always built from the order's first
                // product, whichever product is under after-sale.
                IMBiz.startChatAct2(
                    this@MerchantOrderRefundScheduleActivity,
                    merchant.id,
                    buyer_id,
                    GoodsInfo(order_id, products[0].product_name,
                        products[0].product_picture, pay_money, order_sn,
                        merchant?.id, "order", is_auction)
                )
            }
        }
        rv_picture.layoutManager = GridLayoutManager(this, 3)
        rv_picture.addItemDecoration(TSpaceItemDecoration().setHorizontalSpace(12))
        rv_picture.adapter = pictureAdapter
        // Opens the full-screen viewer at the tapped index, over the URLs of all evidence images.
        pictureAdapter.setOnItemClickListener { _, _, position ->
            JBrowseImgTwoActivity.start(this, ArrayList(pictureAdapter.data.map { it.imageUrl }), position)
        }
        rv_log.layoutManager = LinearLayoutManager(this)
        rv_log.adapter = logAdapter
        // Only pull-to-refresh is used, and it reruns both requests.
        srl.setEnableLoadMore(false)
        srl.setOnRefreshListener { loadData() }
        clickEvent()
        // The first paint uses the order from the intent, before any network reply arrives.
        setRefundInfo()
    }

    // 每次回到本页都重新查询，操作后的状态随之更新
    override fun onResume() {
        super.onResume()
        // On first open this runs right after initView, so the page always refetches; it also
        // refreshes the page on return from the chat page or any other screen.
        loadData()
    }

    private fun clickEvent() {
        tv_sno_copy.setSingClick {
            AppUtil.setCopy(tv_order_sn.text.toString())
            ToastUtil.normal("复制成功")
        }
        express_sno_copy.setSingClick {
            // Copies the return tracking number of the handled product. When no product is found,
            // the argument is null.
            AppUtil.setCopy(currentProduct()?.refund_shipping_code)
            ToastUtil.normal("复制成功")
        }
        //底部按钮，按显示的文字处理
        tv_bottom_one.setSingClick {
            setButtonClickEvent(tv_bottom_one.text.toString())
        }
        tv_bottom_two.setSingClick {
            setButtonClickEvent(tv_bottom_two.text.toString())
        }
    }

    private fun loadData() {
        //订单(含售后状态)
        normalApi.getMerchantOrderDetail(data.order_id).bindMain(this).normalSub({
            srl.finishRefresh()
            // A reply without data keeps the previous order and what is shown.
            it.data?.let { order ->
                data = order
                setRefundInfo()
            }
        }, {
            srl.finishRefresh()
        })
        //售后进度记录
        normalApi.getOrderAfterServiceDetail(orderProductId).bindMain(this).normalSub({
            logAdapter.setList(it.data)
            // The log section is hidden when the list is null or empty.
            ll_log.showGone(!it.data.isNullOrEmpty())
        })
    }

    // 售后的那件商品，找不到时取第一件
    private fun currentProduct(): ProductBean? =
        data.products.firstOrNull { it.id == orderProductId } ?: data.products.firstOrNull()

    /**
     * 售后状态：1 待商家审核，2 已同意退货、等买家寄回，3、4 买家已寄回(仅退款时 3 待处理、4 退款中)，
     * 5 已退款，-1、-3 商家已拒绝，-2 买家已撤销；refund_type 1 仅退款，2 退货退款
     */
    private fun setRefundInfo() {
        val product = currentProduct() ?: return
        val type = product.refund_type
        // Buttons and the return-shipping block are hidden first, so each branch shows only what
        // it needs even when the status changes between reloads.
        tv_bottom_one.gone()
        tv_bottom_two.gone()
        ll_return_express.gone()
        when (product.refund_status) {
            1 -> {
                // Each branch turns the status into a code that OrderBiz looks up for the title
                // and subtitle. For status 1, a return-and-refund uses -1 and a refund-only uses
                // -10.
                setStateText(if (type == 2) -1 else -10)
                setButtons("拒绝售后", "同意售后")
            }
            2 -> setStateText(-9)
            // For return-and-refund, statuses 3 and 4 both show the buyer's shipment and offer
            // confirm. For refund-only, status 3 offers the same buttons, while status 4 shows
            // state text only.
            3, 4 -> {
                if (type == 2) {
                    setStateText(-8)
                    setReturnExpress(product)
                    setButtons("拒绝售后", "确认退款")
                } else if (product.refund_status == 3) {
                    setStateText(-10)
                    setButtons("拒绝售后", "确认退款")
                } else {
                    setStateText(-2)
                }
            }
            5 -> {
                setStateText(-6)
                // After the refund, the return shipment stays visible only when goods were sent
                // back.
                if (type == 2) setReturnExpress(product)
            }
            -1, -3 -> setStateText(-12)
            -2 -> setStateText(-5)
            else -> setStateText(-13)
        }
        // Any refund_type other than 2 is labelled as refund-only.
        tv_refund_type.text = if (type == 2) "退货退款" else "仅退款（无需退货）"
        tv_price.text = "￥" + product.refund_require_money
        tv_reason.text = product.refund_reason
        ll_remark.showGone(!product.refund_explain.isNullOrEmpty())
        tv_remark.text = product.refund_explain
        // refund_evidence 为图片地址的 json 数组
        val pictures = GsonUtil.toMutableList(product.refund_evidence, String::class.java).filter { it.isNotEmpty() }
        ll_picture.showGone(pictures.isNotEmpty())
        pictureAdapter.setList(pictures.map { FeedbackBean(it, 1) })
        tv_order_sn.text = data.order_sn
        // updated_at is in seconds and is multiplied by 1000 for the millisecond formatter; for
        // example, 1,000 seconds becomes 1,000,000 ms.
        tv_time.text = DateUtil.dateSimpleFormat(data.updated_at * 1000)
    }

    private fun setStateText(state: Int) {
        tv_schedule_text.text = OrderBiz.getMerchantOrderStateTitle(state)
        tv_schedule_text_sub.text = OrderBiz.getMerchantOrderStateSubTitle(state)
    }

    private fun setButtons(one: String, two: String) {
        tv_bottom_one.text = one
        tv_bottom_two.text = two
        tv_bottom_one.show()
        tv_bottom_two.show()
    }

    //买家寄回的物流
    private fun setReturnExpress(product: ProductBean) {
        ll_return_express.show()
        // An empty company or tracking code shows a none placeholder instead of a bare label.
        express_name.text = if (product.refund_shipping_company.isNotEmpty()) "物流公司：" + product.refund_shipping_company else "物流公司：无"
        express_sno.text = if (product.refund_shipping_code.isNotEmpty()) "快递单号：" + product.refund_shipping_code else "快递单号：无"
        // refund_time is also in seconds, converted the same way.
        tv_write_time.text = "填写时间：" + DateUtil.dateSimpleFormat(product.refund_time * 1000)
    }

    // The text must equal a label passed to setButtons; any other text does nothing.
    private fun setButtonClickEvent(text: String) {
        val product = currentProduct() ?: return
        when (text) {
            "同意售后" -> confirm(if (product.refund_type == 2) "同意后买家将寄回商品，确认同意？" else "同意后将退款给买家，确认同意？") {
                normalApi.merchantAgreeRefund(orderProductId).bindMain(this).normalSub({ actionDone("已同意") }, context = this, showLoading = true)
            }
            "拒绝售后" -> confirm("确认拒绝买家的售后申请？") {
                normalApi.merchantRefuseRefund(orderProductId).bindMain(this).normalSub({ actionDone("已拒绝") }, context = this, showLoading = true)
            }
            "确认退款" -> confirm("确认退款￥${product.refund_require_money}给买家？") {
                // The amount and type sent here are read from the product when the button is
                // tapped, which means from the last loaded order.
                normalApi.merchantConfirmRefund(orderProductId, product.refund_require_money, product.refund_type)
                    .bindMain(this).normalSub({ actionDone("退款成功") }, context = this, showLoading = true)
            }
        }
    }

    private fun confirm(msg: String, ok: () -> Unit) {
        // The request runs only from the right-hand button's callback.
        MsgDialog.init(supportFragmentManager)
            .setMsg(msg)
            .setLeft("取消")
            .setRight("确定", ok)
            .show()
    }

    // 操作成功：刷新订单列表和本页
    private fun actionDone(msg: String) {
        ToastUtil.normal(msg)
        // Pages observing the RefreshFragment key receive true; this page reloads itself through
        // loadData.
        LiveEventBus.get("RefreshFragment", Boolean::class.java).post(true)
        loadData()
    }

    // Each log row shows the action text and its created_at time, which is given in seconds.
    inner class LogAdapter : BaseTAdapter<AfterServiceDetailBean>(R.layout.item_merchant_refund_log) {
        override fun convert(holder: MyViewHolder, item: AfterServiceDetailBean) {
            holder.setText(R.id.tv_action, item.action)
                .setText(R.id.tv_log_time, DateUtil.dateSimpleFormat(item.created_at * 1000))
        }
    }
}
