/*
 * Lists the user's auction orders page by page and sends taps on a row, or on the buttons inside
 * it, to payment, order detail, logistics, after-sales, store and review screens, or to API calls.
 * newInstance stores flag and type in the arguments. onViewInited reads them back, wires the click
 * listeners and event-bus observers, then loads the first page. loadListData sends the current
 * page, with type as synthesize_status, and passes the result to the base list class. The row
 * buttons are told apart by their displayed text, not by id, so the labels on tv_left and tv_right
 * must match the strings compared here exactly.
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
import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AuctionOrderBean
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.ui.order.activity.CommentDetailAct
import com.norralio.youbao.ui.order.activity.ExpressActivity
import com.norralio.youbao.ui.order.activity.MyOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrderRefundScheduleActivity
import com.norralio.youbao.ui.order.activity.OrderCommentAct
import com.norralio.youbao.ui.order.activity.OrderPayAct
import com.norralio.youbao.ui.order.adapter.MyAuctionOrdersAdapter
import com.norralio.youbao.ui.order.dialog.ConfirmReceiptDia
import com.norralio.youbao.ui.store.activity.StoreHomeAct

/**
 * des: 我的拍卖-Fragment
 */
class MyAuctionFragment : BaseRVFra<AuctionOrderBean, MyAuctionOrdersAdapter>() {

    companion object {

        const val FLAG = "flag"
        const val TYPE = "type"


        @JvmStatic
        fun newInstance(flag: Int, type: Int): MyAuctionFragment {
            val fragment = MyAuctionFragment()
            val args = Bundle()
            IntentUtil.fillBundleArguments(args, arrayOf(FLAG to flag, TYPE to type))
            fragment.arguments = args
            return fragment
        }
    }

    override var layoutId = R.layout.fragment_my_order
    override var adapter = MyAuctionOrdersAdapter()
    var flag = 0
    /**
     * Both defaults are overwritten from the arguments in onViewInited before any request is made.
     */
    var type = 4
    /**
     * Holds the position of the last tapped row.
     */
    var enterPosition: Int = 0

    override fun onViewInited() {
        flag = arguments?.getInt(FLAG)!!
        type = arguments?.getInt(TYPE)!!
        adapter.setOnItemClickListener { _, _, position ->
            enterPosition = position
            val bean = adapter.data[position]
            // A row with a real order id opens payment only while it is unpaid (pay_status 0) and
            // close_time is still later than the server's current second. For example, close_time
            // 1000 with the server at 990 opens payment, but at 1000 it shows the timeout toast.
            // Any other pay_status opens the order detail.
            if (!bean.order_id.isNullOrEmpty() && bean.order_id != "0") {
                if (bean.pay_status == 0) {
                    if (bean.close_time > DateUtil.getCurrentServerSecond()) {
                        OrderPayAct.startAct(act, bean.order_id)
                    } else {
                        ToastUtil.normal("订单支付超时，无法查看")
                    }
                } else {
                    MyOrderDetailActivity.start(act, bean.order_id)
                }
            } else {
                // Rows without an order id (empty or "0") are auctions not yet turned into an
                // order. They are paid by SKU unless pay_status is 2.
                if ((bean.order_id.isNullOrEmpty() || bean.order_id == "0") && bean.pay_status != 2) {
                    OrderPayAct.startAct(act, bean.product.sku_id, "1")
                } else {
                    ToastUtil.normal("此订单为未支付拍卖订单，无法查看")
                }

            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val order_id = adapter.data[position].order_id
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.tv_store_name, R.id.iv_store -> {
                    StoreHomeAct.start(act, adapter.data[position].merchant.id)
                }
                R.id.tv_left -> {
                    // The same left button serves several actions, and only its current label
                    // decides which screen opens. A label that matches none of these does nothing.
                    if (view.findViewById<RTextView>(R.id.tv_left).text == "查看物流") {
                        ExpressActivity.start(act, order_id, adapter.data[position].product.picture)
                    }
                    if (view.findViewById<RTextView>(R.id.tv_left).text == "售后详情") {
                        MyOrderRefundScheduleActivity.start(act, order_id)
                    }
                }
                R.id.tv_right -> {
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "联系商家") {
                        OrderBiz.findOrderListJumpIm(act, order_id)
                    }
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "确认收货") {
                        // When the dialog's OK listener fires, refresh reloads the list so the row
                        // shows its new state. If show returns null, no listener is attached.
                        ConfirmReceiptDia.newInstance(order_id, item.product.picture, item.order_product_id).show(fragmentManager)?.setOkLis {
                            refresh()
                        }
                    }

                    if (view.findViewById<RTextView>(R.id.tv_right).text == "关注店铺") {
                        val bean = adapter.data[position]
                        normalSub(bindMain(normalApi.collectionStore(bean.merchant_id), this)) {
                            ToastUtil.normal("关注成功")
                        }
                    }
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "撤销售后") {
                        // The progress dialog is dismissed in both the success and the error
                        // callback, so it never stays on screen after the request ends.
                        ProgressDiaUtil.show(this)
                        val bean = adapter.data[position]
                        bean?.let {
                            normalSub(bindMain(normalApi.closeRefundOrder(bean.product.id), this), success = {
                                ProgressDiaUtil.dismiss()
                                ToastUtil.normal("撤销申请成功")
                                refresh()
                            }, error = {
                                ProgressDiaUtil.dismiss()
                            })
                        }
                    }
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "售后详情") {
                        MyOrderRefundScheduleActivity.start(act, order_id)
                    }
                    if (view.findViewById<RTextView>(R.id.tv_right).text == "删除订单") {
                        // An order id other than "0" or "" deletes the order. Otherwise the row is
                        // deleted as an auction by its product_id. Either way the row is removed
                        // locally by position on success, without a reload.
                        if (order_id != "0" && order_id != "") {
                            ProgressDiaUtil.show(act)
                            normalSub(bindMain(normalApi.deleteOrder(order_id) , act as LifecycleOwner), success = {
                                ProgressDiaUtil.dismiss()
                                ToastUtil.normal("删除成功")
                                adapter.removeAt(position)
                            }, error = {
                                ProgressDiaUtil.dismiss()
                            })
                        } else {
                            ProgressDiaUtil.show(act)
                            val bean = adapter.data[position]
                            normalSub(bindMain(normalApi.deleteAuction(bean.product_id) , act as LifecycleOwner), success = {
                                ProgressDiaUtil.dismiss()
                                ToastUtil.normal("删除成功")
                                adapter.removeAt(position)
                            }, error = {
                                ProgressDiaUtil.dismiss()
                            })
                        }
                    }

                }
                R.id.tv_evaluate -> {
                    CommentDetailAct.start(act, item.order_product_id)
                }
                R.id.tv_received -> {
                    OrderCommentAct.start(act, item.order_product_id)
                }
            }
        }

        // Any "RefreshFragment" event reloads the list using the current value of page.
        LiveEventBus.get("RefreshFragment", Boolean::class.java).observe(this) {
            loadListData()
        }
        // 订单支付-倒计时
        LiveEventBus.get<Any>("order_pay_down_time").observe(this) {
            // Countdown ticks redraw every row only when flag is 0 or 1 (or lower), so payment
            // countdowns advance there. Fragments with a higher flag ignore the ticks.
            if (flag <= 1) {
                adapter.notifyDataSetChanged()
            }
        }
        loadListData()
    }

    override fun loadListData() {
        // The request sends the page number together with type as synthesize_status.
        val map: MutableMap<String, Int> = mutableMapOf()
        map["page"] = page
        map["synthesize_status"] = type
        normalSub(bindMain(normalApi.getAuctionList(map), act), {
            srl?.finishRefresh()
            // The refresh indicator is finished first in every success case. On page 1, null data
            // shows the empty view. On a later page, null data only re-enables load-more.
            // Otherwise the order list goes to loadSuccess.
            if (page == 1 && it.data == null) {
                lv?.showEmpty()
            } else if (it.data == null) {
                srl?.setEnableLoadMore(true)
            } else {
                loadSuccess(it.data?.order)
            }
        }, lv = lv, srl = srl)
    }


}
