/*
 * A paged list of order messages whose click handling depends on an integer flag stored in the
 * fragment arguments by newInstance and read back on every load and click. With flag 1, user-side
 * messages are routed by their type code to order, payment, auction, store or web screens; with
 * flag 2, every item opens the merchant order detail. onResume refreshes whether the store has an
 * address, and the "立即发货" button checks that result before opening the delivery screen.
 */
package com.norralio.youbao.ui.message.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getIntArgument
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.graphics.Color
import android.os.Bundle
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.OrderMsgListBean
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.auction.activity.AuctionDraftBoxActivity
import com.norralio.youbao.ui.auction.activity.AuctionRecognizanceActivity
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.message.activity.OrderMsgActivity
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.ui.order.activity.DeliverGoodsActivity
import com.norralio.youbao.ui.order.activity.MerchantOrderActivity
import com.norralio.youbao.ui.order.activity.MerchantOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrdersActivity
import com.norralio.youbao.ui.order.activity.OrderPayAct
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import com.norralio.youbao.widget.MsgPupopWindow

class OrderMsgFragment : BaseRVFra<OrderMsgListBean, OrderMsgActivity.OrderMsgAdapter>() {
    companion object {
        const val FLAG = "flag"
        @JvmStatic
        fun newInstance(flag: Int)
                = OrderMsgFragment().apply {

            arguments = Bundle().apply {
                // The flag is stored under FLAG, the same key getIntArgument reads in loadListData
                // and in the click listener.
                IntentUtil.fillBundleArguments(this, arrayOf<Pair<String, Any?>>(FLAG to flag))
            }
        }
    }

    /**
     * Starts false and is only set by the StoreBiz callback in onResume, so the delivery button
     * shows the address prompt until a true result arrives.
     */
    private var isAddress = false

    /**
     * Fetches the current page with the flag passed as the message type and hands the returned
     * data to loadSuccess; bindMain(this) ties the request to this fragment.
     */
    override fun loadListData() {
        // the second parameter keeps its default value
        normalApi.findOrderMessageList(page, type = getIntArgument(FLAG))
                .bindMain(this)
                .normalSub {
                    loadSuccess(it.data)
                }
    }

    override var adapter: OrderMsgActivity.OrderMsgAdapter = OrderMsgActivity.OrderMsgAdapter()

    override fun onViewInited() {
        loadListData()
        // Registering tv_bottom is what routes taps on that view to the child-click listener below
        // rather than the item listener.
        adapter.addChildClickViewIds(R.id.tv_bottom)
        adapter.setOnItemClickListener { adapter, view, position ->
            when (getIntArgument(FLAG)) {
                //用户端
                1 -> {
                    // The listener's adapter parameter is not typed to the bean, so each branch
                    // casts the item before reading its fields.
                    val item = adapter.data[position] as OrderMsgListBean
                    when (item.type) {
                        17 -> {
                            CommonWebActivity.startAct(act, item.action_id)
                        }
                        32 -> {
                            MyOrderDetailActivity.start(act, item.order_id)

                        }
                        25 -> {
                            AuctionRecognizanceActivity.start(act)
                        }
                        22 -> {
                            // An action_id of "0" opens nothing for this type; the same check
                            // guards type 8.
                            if (item.action_id != "0")
                             StoreHomeAct.start(act, item.action_id)
                        }
                        23 -> {
                            CommonWebActivity.startAct(act, "我的账户", H5Url.myAccount)
                        }
                        8 -> {
                            if (item.action_id != "0")
                                AuctionDetailAct.startAct(act, item.action_id)
                        }
                        6 -> {
                            AuctionDetailAct.startAct(act, item.action_id)
                        }

                        3 -> {
                            AuctionDetailAct.startAct(act, item.action_id)
                        }

                        5, 4 -> {
                            // Unpaid messages whose close_time is still ahead of the server clock
                            // go to payment. For example, close_time 1000 and server second 900
                            // opens OrderPayAct, by sku_id with "1" when there is no order_id,
                            // otherwise by order_id. At second 1000 or later, type 5 opens the
                            // order list and type 4 opens the order detail.
                            if (item.order_status == 0) {
                                if (item.close_time > 0 && DateUtil.getCurrentServerSecond() < item.close_time) {
                                    if (item.order_status == 0 && !item.sku_id.isNullOrEmpty() && item.order_id.isNullOrEmpty())
                                        OrderPayAct.startAct(act, item.sku_id, "1")
                                    else if (item.order_status == 0 && !item.order_id.isNullOrEmpty())
                                        OrderPayAct.startAct(act, item.order_id)
                                    // Returns even if neither payment branch matched, so no
                                    // fallback screen opens for an open order that has neither
                                    // sku_id nor order_id.
                                    return@setOnItemClickListener
                                }
                                if (item.type == 5) {
                                    MyOrdersActivity.start(act, 0)
                                }
                                if (item.type == 4) {
                                    MyOrderDetailActivity.start(act, item.order_id)
                                }
                            } else {
                                // For other statuses, type 5 without an order_id opens the order
                                // list at index 0; every other case opens the user order detail
                                // with order_id.
                                if (item.order_id.isNullOrEmpty()) {
                                    if (item.type == 5) {
                                        MyOrdersActivity.start(act, 0)
                                    }
                                    if (item.type == 4) {
                                        MyOrderDetailActivity.start(act, item.order_id)
                                    }
                                } else {
                                    MyOrderDetailActivity.start(act, item.order_id)
                                }
                            }
                        }
                        7 -> {
                            AuctionDraftBoxActivity.start(act)
                        }
                        19 -> {
                            MerchantOrderActivity.start(act, 4)
                        }
                        else -> {
                            // Remaining types use action_id as the order reference: 10, 11 and 13
                            // open the merchant detail, 12 the user detail, 9 the order list at
                            // index 1, and anything else only shows a toast.
                            if (item.type == 10 || item.type == 11 || item.type == 13) {
                                MerchantOrderDetailActivity.start(act, item.action_id)
                            }else if (item.type == 12) {
                                MyOrderDetailActivity.start(act, item.action_id)
                            } else if (item.type == 9) {
                                MyOrdersActivity.start(act, 1)
                            }else {
                                ToastUtil.normal("订单无法查看")
                            }
                        }
                    }
                }
                2 -> {
                    // On the merchant side the message type is ignored and action_id always opens
                    // the merchant order detail.
                    MerchantOrderDetailActivity.start(act, (adapter.data[position] as OrderMsgListBean).action_id)
                }
                else->{}
            }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val text = view.findViewById<RTextView>(R.id.tv_bottom).text
            if (text == "立即发货"){
                if(!isAddress){
                    // The popup cannot be dismissed by tapping outside; its only button leads to
                    // the address manager with 2, and the return keeps the delivery screen from
                    // opening.
                    MsgPupopWindow(act).apply {
                        setTitleGone()
                        setMsg("请您先设置退货地址,再进行发货操作喔~")
                        setSinge("立即设置", {
                            dismiss()
                            AddressManagerActivity.start(act, 2)
                        }, color = Color.parseColor("#BB1E0A"))
                        setOutSideDismiss(false)
                                .showPopupWindow()
                    }
                    return@setOnItemChildClickListener
                }
                DeliverGoodsActivity.start(act, (adapter.data[position] as OrderMsgListBean).action_id)
            }else if (text == "售后详情"){
                // Any label other than these two does nothing.
                OrderBiz.findMerchantOrderDetail(act, (adapter.data[position] as OrderMsgListBean).action_id)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so returning from the address manager updates isAddress before the
        // next delivery tap.
        StoreBiz.isAddAddress(act, UserBiz.getStoreId()){
            isAddress = it
        }
    }
}
