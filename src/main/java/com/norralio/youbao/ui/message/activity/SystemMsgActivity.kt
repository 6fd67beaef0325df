/*
 * Lists system notices page by page and turns a tap on a notice into navigation chosen by its
 * numeric type. On start it loads the first page through findSystemMessageList and passes the
 * results to loadSuccess. The click handler routes to auction, order, merchant, store, web and
 * draft screens, using action_id, order_id or sku_id as the target. Types the handler does not
 * list do nothing. The adapter only shows text and decides from its own set of types whether the
 * 查看详情 link appears.
 */
package com.norralio.youbao.ui.message.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.SystemMsgListBean
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.auction.activity.AuctionDraftBoxActivity
import com.norralio.youbao.ui.auction.activity.AuctionRecognizanceActivity
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.order.activity.MerchantOrderActivity
import com.norralio.youbao.ui.order.activity.MerchantOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrdersActivity
import com.norralio.youbao.ui.order.activity.OrderPayAct
import com.norralio.youbao.ui.store.activity.StoreHomeAct

class SystemMsgActivity : BaseRVAct<SystemMsgListBean, SystemMsgActivity.SystemMsgAdapter>() {
    override var adapter = SystemMsgAdapter()

    override fun onViewInited() {
        setTitle("系统通知")
        loadListData()
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as SystemMsgListBean
            // Cases are matched by type alone. Some targets ignore action_id and open a fixed tab:
            // 9 opens the orders list at 1, and 19 opens the merchant orders at 4.
            when (item.type) {
                3 ->{
                    AuctionDetailAct.startAct(act,item.action_id)
                }
                5,4 ->{
                    //type==5 跳转订单列表
                    //type==4 跳转订单详情
                    when{
                        // An unpaid order counts as still open when close_time is 0 or lies after
                        // the current server second. For example, with close_time 1000, a server
                        // second of 900 goes to payment, while 1000 falls through to the next
                        // case.
                        item.order_status==0&&((item.close_time>0&&DateUtil.getCurrentServerSecond()<item.close_time)||item.close_time==0L)->{
                            //待付款
                            when{
                                // A notice with only a sku_id starts payment from that sku with
                                // the extra argument 1. One with an order_id pays that order. With
                                // neither set, nothing opens.
                                item.order_status==0&&(!item.sku_id.isNullOrEmpty()&&item.order_id.isNullOrEmpty())->{
                                    OrderPayAct.startAct(act, item.sku_id, "1")
                                }
                                item.order_status==0&&!item.order_id.isNullOrEmpty()->{
                                    OrderPayAct.startAct(act, item.order_id)
                                }
                            }
                        }
                        // Only unpaid orders whose close time has passed reach this case. Type 5
                        // shows the orders list at tab 0, and type 4 shows the order's detail.
                        item.order_status==0->{
                            if (item.type==5) {
                                MyOrdersActivity.start(act,0)
                            } else if (item.type==4){
                                MyOrderDetailActivity.start(act,item.order_id)
                            }
                        }
                        else->{
                            // Every non-zero status lands here. With an order_id, the detail opens
                            // whatever the type. Without one, type 5 shows the orders list and
                            // type 4 still calls the detail with that order_id.
                            when{
                                item.order_id.isNullOrEmpty()->{
                                    if (item.type==5) {
                                        MyOrdersActivity.start(act,0)
                                    } else if (item.type==4){
                                        MyOrderDetailActivity.start(act,item.order_id)
                                    }
                                }
                                else->{
                                    MyOrderDetailActivity.start(act,item.order_id)
                                }
                            }
                        }
                    }
                }

                9 ->{
                    MyOrdersActivity.start(act,1)
                }

                6 ->{
                    AuctionDetailAct.startAct(act,item.action_id)
                }
                17 ->{
                    CommonWebActivity.startAct(act, item.action_id)
                }
                10,11,13->{
                    //商家订单详情
                    MerchantOrderDetailActivity.start(act, item.action_id)
                }
                22 ->{
                    //店铺主页
                    if (item.action_id!="0"){
                        StoreHomeAct.start(act, item.action_id)
                    }
                }
                8->{
                    if (item.action_id!="0"){
                        AuctionDetailAct.startAct(act, item.action_id)
                    }
                }
                7->{
                    //拍卖草稿箱
                    AuctionDraftBoxActivity.start(act)
                }
                12->{
                    MyOrderDetailActivity.start(act,item.action_id)
                }
                19->{
                    MerchantOrderActivity.start(act,4)
                }
                25->{
                    AuctionRecognizanceActivity.start(act)
                }
                23->{
                    //跳转我的账户
                    CommonWebActivity.startAct(act,"我的账户" ,H5Url.myAccount)
                }
            }
        }
    }

    override fun loadListData() {
        normalApi.findSystemMessageList(page).bindMain(this).normalSub { loadSuccess(it.data) }
    }

    inner class SystemMsgAdapter : BaseTAdapter<SystemMsgListBean>(R.layout.item_system_msg) {
        override fun convert(helper: MyViewHolder, item: SystemMsgListBean) {
            helper.setText(R.id.tv_date, item.title)
            helper.setText(R.id.tv_content, item.content)
            // 只有可跳转的消息类型显示"查看详情"
            if (item.type == 3||item.type == 5||item.type == 6 || item.type == 7|| item.type == 10 || item.type == 12|| item.type == 17 || item.type == 19 || item.type == 22) {
                helper.setVisible(R.id.tv_check_detail, true)
                helper.setVisible(R.id.v_line, true)
            } else {
                helper.setGone(R.id.tv_check_detail, true)
                helper.setGone(R.id.v_line, true)
            }

        }
    }


    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, SystemMsgActivity::class.java))
        }
    }
}
