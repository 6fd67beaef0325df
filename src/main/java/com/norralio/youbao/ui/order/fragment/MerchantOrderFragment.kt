/*
 * Shows a paged list of a merchant's orders, filtered by the status, auction flag, keyword and
 * time range passed through newInstance. onViewInited reads those arguments and routes row and
 * button taps to the detail, chat, delete, pay-reminder, shipping, logistics and review actions.
 * loadListData builds the query map from the same fields and picks one of two list endpoints.
 * onVisible refreshes isAddress, which gates shipping, and a "RefreshFragment" bus event reloads
 * the list.
 */
package com.norralio.youbao.ui.order.fragment

import a.tlib.base.BaseActivity
import a.tlib.base.BaseRVFra
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.showErrorToast
import a.tlib.utils.showNormalToast
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.ui.order.activity.CommentDetailAct
import com.norralio.youbao.ui.order.activity.DeliverGoodsActivity
import com.norralio.youbao.ui.order.activity.ExpressActivity
import com.norralio.youbao.ui.order.activity.MerchantOrderDetailActivity
import com.norralio.youbao.ui.order.adapter.MerchantOrdersAdapter
import com.norralio.youbao.widget.MsgPupopWindow

class MerchantOrderFragment : BaseRVFra<OrderDetailBean, MerchantOrdersAdapter>() {
    override var layoutId = R.layout.fragment_my_order

    override var adapter = MerchantOrdersAdapter()
    /**
     * Overwritten from the arguments in onViewInited and sent as synthesize_status.
     */
    var type = 4
    var enterPosition = 0
    var isAuction = 0
    var keyword = ""
    var start_time = ""
    var end_time = ""
    override fun onViewInited() {
        // The !! throws if a key is absent, so the fragment must be built through newInstance,
        // which always fills all five keys.
        type = arguments?.getInt(TYPE)!!
        isAuction = arguments?.getInt(ISAUCTION)!!
        keyword = arguments?.getString(KEYWORD)!!
        start_time = arguments?.getString(START_TIME)!!
        end_time = arguments?.getString(END_TIME)!!

        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            // An active refund status takes precedence over the order status
            val orderStatus = if (bean.products[0].refund_status != 0 && bean.products[0].refund_status != -2) bean.products[0].refund_status - 11 else bean.order_status
            // An empty order_id leaves no detail to open, so status 0 is treated as awaiting
            // payment and any other status as closed.
            if (bean.order_id.isEmpty()) {
                if (orderStatus == 0)
                    ToastUtil.normal("订单正在发送给用户，无法查看订单详情，可提醒用户完成支付")
                else
                    showNormalToast("订单关闭无法查看")
            } else {

                MerchantOrderDetailActivity.start(act, bean.order_id)
            }

            enterPosition = position

        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val order_id = adapter.data[position].order_id
            val bean = adapter.data[position]
            when (view.id) {
                R.id.tv_chat, R.id.iv_buyer_head, R.id.tv_buyer_name -> {
                    // merchant must be non-null here, or the !! throws.
                    IMBiz.startChatAct2(act, bean.merchant!!.id, bean.buyer_id)
                }
                R.id.tv_pick_up -> {
                    ProgressDiaUtil.show(act)
                    // The row is removed at the tapped position only after the server confirms;
                    // the progress dialog is dismissed on both success and failure.
                    normalApi.deleteMerchantOrder(order_id).bindMain(act).normalSub({
                        ProgressDiaUtil.dismiss()
                        ToastUtil.normal("删除成功")
                        this.adapter.removeAt(position)
                    }, onFailure = {
                        ProgressDiaUtil.dismiss()
                    })
                }
                R.id.tv_remid_pay -> {
                    // With no order_id there is nothing to remind remotely, so the merchant is
                    // sent to chat with the buyer instead.
                    if (order_id.isEmpty()) {
                        IMBiz.startChatAct2(act, bean.merchant!!.id, bean.buyer_id)
                    } else {
                        normalApi.remindPay(order_id).bindMain(act).normalSub({
                            // On code 200 the list is refreshed so the row's reminder state
                            // updates; any other code shows the server's message.
                            if (it.code == 200) {
                                ToastUtil.normal("订单正在发送给用户，无法查看订单详情，可提醒用户完成支付")
                                refresh()
                            } else {
                                ToastUtil.normal(it.message.toString())
                            }

                        }, onFailure = {
                            ToastUtil.normal("提醒失败")
                        })
                    }
                }
                R.id.tv_send_out -> {
                    // isAddress starts false and is set asynchronously in onVisible, so a tap
                    // before that callback returns also shows this prompt.
                    if (!isAddress) {
                        val window = MsgPupopWindow(act)
                        window.setTitleGone()
                        window.setMsg("请您先设置退货地址,再进行发货操作喔~")
                        window.setSinge("立即设置", {
                            window.dismiss()
                            AddressManagerActivity.start(act, 2)
                        }, false, Color.parseColor("#BB1E0A"))
                        // Outside taps do not dismiss the prompt, so the merchant leaves only
                        // through the address button.
                        window.setOutSideDismiss(false).showPopupWindow()
                        return@setOnItemChildClickListener
                    }
                    DeliverGoodsActivity.start(act, order_id)
                }
                R.id.tv_look_logistics -> {
                    ExpressActivity.start(act, order_id, bean.products[0].product_picture)
                }
                R.id.tv_has_remid -> {
                    ToastUtil.normal("已提醒对方尽快完成支付")
                }
                R.id.tv_again_buy -> {
                    if (bean.order_id.isEmpty()) {
                        showErrorToast("订单关闭无法查看")
                    } else {
                        OrderBiz.findMerchantOrderDetail(act, bean.order_id)
                    }
                }
                R.id.tv_write_off -> {
                    CommentDetailAct.start(act, bean.products[0].id)
                }
            }
        }
        // Observing with this ties the subscription to the fragment's lifecycle, so posts after it
        // is destroyed are not delivered here.
        LiveEventBus.get("RefreshFragment", Boolean::class.java).observe(this, Observer {
            loadListData()
        })
        showLoading()

        // Only a list filtered by time range swaps in the order_empty image for its empty state.
        if (start_time.isNotEmpty()) {
            lv?.setEmptyTextImg("", R.drawable.order_empty)
        }


    }


    companion object {
        const val TYPE = "type"
        const val ISAUCTION = "isauction"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
        const val KEYWORD = "keyword"
        @JvmStatic
        fun newInstance(type: Int, isAuction: Int = -1, keyword: String = "", start_time: String = "", end_time: String = "") = MerchantOrderFragment().apply {
            arguments = Bundle().apply {
                IntentUtil.fillBundleArguments(this, TYPE to type, ISAUCTION to isAuction, KEYWORD to keyword, START_TIME to start_time, END_TIME to end_time)
            }
        }
    }

    /**
     * The first load waits until the fragment is first shown, not creation.
     */
    override fun firstShowLoadData() {
        super.firstShowLoadData()
        loadListData()
    }

    private var isAddress = false

    override fun onVisible() {
        super.onVisible()
        // The cast throws unless the host activity is a BaseActivity.
        StoreBiz.isAddAddress(act as BaseActivity, UserBiz.storeId) {
            this.isAddress = it
        }
    }

    override fun loadListData() {
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["synthesize_status"] = type
        map["is_auction"] = isAuction
        if (keyword.isNotEmpty()) {
            map["keyword"] = keyword
        }
        if (start_time.isNotEmpty()) {
            // Times arrive at minute precision: ":00" starts the range at the top of the minute,
            // and ":59" makes it cover the end minute, so "10:30" ends at 10:30:59. Dividing by
            // 1000 sends seconds.
            map["start_time"] = DateUtil.dateStr2Long(start_time + ":00") / 1000
        }
        if (end_time.isNotEmpty()) {
            map["end_time"] = DateUtil.dateStr2Long(end_time + ":59") / 1000
        }
        // Only start_time picks the second endpoint, so an end_time without a start_time is sent
        // to getMerchantOrderList.
        if (start_time.isEmpty()) {
            normalApi.getMerchantOrderList(map).bindMain(act).normalSub({
                loadSuccess(it.data)
            }, onFailure = {
                loadFailure(it)
            })
        } else {
            normalApi.getMerchantOrderList2(map).bindMain(act).normalSub({
                loadSuccess(it.data)
            }, onFailure = {
                loadFailure(it)
            })
        }
    }
}
