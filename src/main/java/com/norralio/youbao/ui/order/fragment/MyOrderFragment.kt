/*
 * Shows one paged list of the user's orders, filtered by the flag, type, keyword and is_auction
 * values that newInstance packs into the fragment arguments. onViewInited copies those arguments
 * into fields, wires row taps and button taps, subscribes to two LiveEventBus channels and then
 * loads the first page. loadListData builds the request from the inherited page counter and those
 * fields, and hands the result to loadSuccess from BaseRVFra. The fields must be filled before the
 * first loadListData call, or the defaults would be sent instead.
 */
package com.norralio.youbao.ui.order.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.ui.order.activity.CommentDetailAct
import com.norralio.youbao.ui.order.activity.ExpressActivity
import com.norralio.youbao.ui.order.activity.MyOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrderRefundScheduleActivity
import com.norralio.youbao.ui.order.activity.OrderCommentAct
import com.norralio.youbao.ui.order.activity.OrderPayAct
import com.norralio.youbao.ui.order.adapter.MyOrdersAdapter
import com.norralio.youbao.ui.order.dialog.ConfirmReceiptDia
import com.norralio.youbao.ui.store.activity.StoreHomeAct

class MyOrderFragment : BaseRVFra<OrderDetailBean, MyOrdersAdapter>() {
    /**
     * Holds the index of the row last opened by an item click.
     */
    var enterPosition = 0
    override var layoutId = R.layout.fragment_my_order
    /**
     * Read only by the order_pay_down_time observer: that observer redraws rows only when this is
     * 1 or less.
     */
    var flag = 0
    /**
     * Sent as synthesize_status; the default 4 is replaced by the argument in onViewInited.
     */
    var type = 4
    /**
     * An empty keyword selects getOrderList; a non-empty one selects getOrderList2 and changes the
     * empty-list view.
     */
    var keyword = ""
    var is_auction = 0
    override var adapter = MyOrdersAdapter()


    companion object {
        const val TYPE = "type"
        const val FLAG = "flag"
        const val KEYWORD = "keyword"
        const val IS_AUCTION = "is_auction"

        @JvmStatic
        fun newInstance(flag: Int, type: Int, keyword: String = "", is_auction: Int = 0): MyOrderFragment {
            val fragment = MyOrderFragment()
            val bundle = Bundle()
            // All four arguments are always written, so the reads in onViewInited find every key
            // when the fragment comes from here.
            IntentUtil.fillBundleArguments(bundle, arrayOf(FLAG to flag, TYPE to type, KEYWORD to keyword, IS_AUCTION to is_auction))
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onViewInited() {
        // The !! calls throw if the fragment has no arguments or no keyword string, so it must be
        // built through newInstance.
        flag = arguments!!.getInt(FLAG)
        type = arguments!!.getInt(TYPE)
        keyword = arguments!!.getString(KEYWORD)!!
        is_auction = arguments!!.getInt(IS_AUCTION)

        adapter.setOnItemClickListener { baseAdapter, _, position ->
            enterPosition = position
            val bean = (baseAdapter.data[position] as OrderDetailBean)
            if (!bean.order_id.isNullOrEmpty()) {
                // An unpaid order (status 0) whose close_time is still after the current server
                // second opens the payment screen; for example, close_time 1000 with a server time
                // of 900 goes to payment, while 1000 or later goes to the detail screen.
                if (bean.order_status == 0){
                    if (bean.close_time > DateUtil.currentServerSecond){
                        OrderPayAct.startAct(act, bean.order_id)
                    }else{
                        MyOrderDetailActivity.start(act, bean.order_id)
                    }
                }else{
                    MyOrderDetailActivity.start(act, bean.order_id)
                }
            } else {
                // A null or empty order_id only shows a toast and opens nothing.
                ToastUtil.normal("订单异常，请稍后再试")
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val orderId = (adapter.data[position]).order_id
            val bean = (adapter.data[position])
            // tv_right shows a different label per order state, so each branch below compares the
            // displayed text, and a label must match exactly for its action to run.
            when (view.id) {
                //联系商家
                R.id.tv_right -> {
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "联系商家") {
                        // When the list item already carries a merchant, OrderBiz handles the
                        // jump. Otherwise the order detail is fetched, and the chat opens with the
                        // merchant's id and member_id only if that detail has a merchant.
                        if (adapter.data[position].merchant != null) {
                            OrderBiz.findOrderListJumpIm(act, orderId)
                        } else {
                            normalApi.getOrderDetail(orderId).bindMain(this)
                                .normalSub {
                                    it.data?.apply {
                                        merchant?.apply {
                                            IMBiz.startChatAct(
                                                act,
                                                merchant!!.id,
                                                merchant!!.member_id
                                            )
                                        }
                                    }
                                }
                        }
                    }
                    //确认收货
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "确认收货") {
                        // The dialog gets the first product's picture and id, and the list
                        // refreshes once the user confirms.
                        val dia = ConfirmReceiptDia.newInstance(orderId, bean.products[0].product_picture, bean.products[0].id).show(fragmentManager)as ConfirmReceiptDia
                        dia.setOkLis { refresh() }
                    }
                    //关注店铺
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "关注店铺") {
                        val bean = (adapter.data[position])
                        normalApi.collectionStore(bean.merchant_id).bindMain(this)
                            .normalSub {
                                ToastUtil.normal("关注成功")
                            }
                    }
                    //撤销售后按钮
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "撤销售后") {
                        // The progress dialog is dismissed in both the success and the error
                        // callback, so it cannot stay open after the request ends.
                        ProgressDiaUtil.show(this)
                        val bean = (adapter.data[position])
                        if (bean != null){
                            // The after-sale request is closed by the first product's id, not by
                            // the order id.
                            normalApi.closeRefundOrder(bean.products[0].id).bindMain(this)
                                .normalSub({
                                ProgressDiaUtil.dismiss()
                                ToastUtil.normal("撤销申请成功")
                                refresh()
                            },{
                                ProgressDiaUtil.dismiss()

                            })
                        }
                    }
                    //售后详情
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "售后详情") {
                        MyOrderRefundScheduleActivity.start(act, orderId)
                    }
                    //删除订单
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "删除订单") {
                        ProgressDiaUtil.show(act)
                        normalApi.deleteOrder(orderId)
                            .bindMain(act)
                            .normalSub({
                                ProgressDiaUtil.dismiss()
                                ToastUtil.normal("删除成功")
                                // On success the row is removed in place at the tapped position
                                // rather than reloading the page.
                                adapter.removeAt(position)
                            },{
                                ProgressDiaUtil.dismiss()

                            })
                    }
                }


                //查看物流
                R.id.tv_left -> {
                    if (view.findViewById<RTextView>(R.id.tv_left).text == "查看物流") {
                        ExpressActivity.start(act, orderId,adapter.data[position].products[0].product_picture)
                    }
                    //售后详情
                    if (view.findViewById<RTextView>(R.id.tv_left).text == "售后详情") {
                        MyOrderRefundScheduleActivity.start(act,orderId)
                    }
                }
                //店铺主页
                R.id.tv_store_name, R.id.iv_store -> {
                    // Store taps need a merchant; orders without one show a platform-goods error
                    // toast instead.
                    if (adapter.data[position].merchant != null) {
                        StoreHomeAct.start(act, adapter.data[position].merchant!!.id)
                    }else{
                        ToastUtil.error("这是平台商品")
                    }
                }
                //去支付
                R.id.tv_date -> OrderPayAct.startAct(act, orderId)

                //评价
                R.id.tv_received -> OrderCommentAct.start(act, bean.products[0].id)

                //查看评价详情
                R.id.tv_evaluate -> CommentDetailAct.start(act, bean.products[0].id)

                else -> {}
            }
        }

        //刷新
        LiveEventBus.get("RefreshFragment", Boolean::class.java).observe(this) {
            // Reloads with whatever page value is current, not necessarily the first page.
            loadListData()
        }
        LiveEventBus.get<Any>("order_pay_down_time").observe(this) {
            // Only rows with order_status 0 are rebound, which leaves other rows untouched on each
            // tick of this event.
            if (flag <= 1) {
                adapter.data.forEachIndexed { index, orderDetailBean ->
                    if (orderDetailBean.order_status == 0) {
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }


        loadListData()
        if (keyword.length > 0){
            // A keyword search replaces the empty view with no text and the order_empty image.
            lv?.setEmptyTextImg("",R.drawable.order_empty)
        }
    }

    override fun loadListData() {
        // Page, status filter and auction flag are always sent; keyword is added only when it is
        // non-empty.
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["synthesize_status"] = type
        map["is_auction"] = is_auction
        if (keyword.length > 0){
            map["keyword"] = keyword
        }
        // The same map goes to one of two endpoints, chosen by keyword length, and both feed
        // loadSuccess the same way.
        if (keyword.length== 0){
            normalApi.getOrderList(map).bindMain(act).normalSub { loadSuccess(it.data) }
        }else{
            normalApi.getOrderList2(map).bindMain(act).normalSub { loadSuccess(it.data) }
        }

    }

}
