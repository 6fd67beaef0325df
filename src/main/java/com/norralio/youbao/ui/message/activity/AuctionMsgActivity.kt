/*
 * Shows a paged list of auction messages fetched from normalApi, and sends a tap on each row to
 * another screen picked by the message's type code. Paging is driven by BaseRVAct: loadListData
 * asks for the current page, and the result is handed to loadSuccess. The inner adapter binds each
 * AuctionMsgListBean into item_auction_msg, and chooses between the pay group, the normal group
 * and the tv_unsold label. That choice is made from type, order_status, sku_id, order_id and
 * close_time. Both the tap routing and the binding compare close_time with
 * DateUtil.getCurrentServerSecond(), so a row's look and target can change as server time passes.
 */
package com.norralio.youbao.ui.message.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.glide.youBaoCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AuctionMsgListBean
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
import kotlin.jvm.JvmStatic

/*
 *   参拍消息
 */
class AuctionMsgActivity : BaseRVAct<AuctionMsgListBean, AuctionMsgActivity.AuctionMsgAdapter>() {

    /**
     * One adapter instance serves both the base list machinery and the tap listener below, which
     * reads rows from adapter.data.
     */
    override var adapter = AuctionMsgAdapter()

    override fun onViewInited() {
        setTitle("参拍消息")
        // Asks for the page number held by the base class; the listener is attached right after,
        // and that order does not matter since taps only read already loaded data.
        loadListData()
        // The bean is looked up by the tapped position, and any type code not listed below does
        // nothing on tap.
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data.get(position)
            when (bean.type) {
                3 -> {
                    AuctionDetailAct.startAct(act, bean.action_id)
                }
                6 -> {
                    AuctionDetailAct.startAct(act, bean.action_id)
                }
                23 -> {
                    CommonWebActivity.startAct(act, "我的账户", H5Url.myAccount)
                }
                17 -> {
                    CommonWebActivity.startAct(act, bean.action_id)
                }
                25 -> {
                    AuctionRecognizanceActivity.start(act)
                }
                7 -> {
                    AuctionDraftBoxActivity.start(act)
                }
                22 -> {
                    // An action_id of "0" is treated as having no target; the adapter applies the
                    // same test to hide cl_goods.
                    if (bean.action_id != "0") {
                        StoreHomeAct.start(act, bean.action_id)
                    }
                }
                8 -> {
                    if (bean.action_id != "0") {
                        AuctionDetailAct.startAct(act, bean.action_id)
                    }

                }
                9 -> {
                    MyOrdersActivity.start(act, 1)
                }
                10 -> {
                    MerchantOrderDetailActivity.start(act, bean.action_id)
                }
                11 -> {
                    MerchantOrderDetailActivity.start(act, bean.action_id)
                }
                12 -> {
                    MyOrderDetailActivity.start(act, bean.action_id)
                }
                13 -> {
                    MerchantOrderDetailActivity.start(act, bean.action_id)
                }
                19 -> {
                    MerchantOrderActivity.start(act, 4)
                }

                // For example, with order_status 0, close_time 1000 and server time 900, the
                // payment window is open. If sku_id is "s1" and order_id is empty, OrderPayAct
                // opens with the sku and "1". At server time 1100, or with close_time 0, the else
                // branch runs instead: type 5 opens MyOrdersActivity on tab 0, and type 4 opens
                // the order detail.
                4, 5 -> {
                    if (bean.order_status == 0) {
                        if (bean.close_time > 0 && DateUtil.getCurrentServerSecond() < bean.close_time) {
                            // The sku path is taken only when no order_id exists; when both are
                            // set, payment goes by order_id.
                            if (!bean.sku_id.isNullOrEmpty() && bean.order_id.isNullOrEmpty()) {
                                OrderPayAct.startAct(act, bean.sku_id, "1")
                            } else if (!bean.order_id.isNullOrEmpty()) {
                                OrderPayAct.startAct(act, bean.order_id)
                            }
                        } else {
                            if (bean.type == 5) {
                                MyOrdersActivity.start(act, 0)
                            }
                            if (bean.type == 4) {
                                MyOrderDetailActivity.start(act,bean.order_id)
                            }
                        }
                    } else {
                        // When order_status is not 0 and an order_id is present, the order detail
                        // opens for both type 4 and type 5.
                        if (bean.order_id.isNullOrEmpty()) {
                            if (bean.type == 5) {
                                MyOrdersActivity.start(act, 0)
                            }
                            if (bean.type == 4) {
                                MyOrderDetailActivity.start(act,bean.order_id)
                            }
                        } else {
                            MyOrderDetailActivity.start(act, bean.order_id)
                        }
                    }
                }
            }
        }

    }

    /**
     * Only a success callback is passed to normalSub, and its data goes straight into the base
     * class's loadSuccess.
     */
    override fun loadListData() {
        normalApi.findAuctionMessageList(page)
            .bindMain(this)
            .normalSub({ loadSuccess(it.data) })
    }

    inner class AuctionMsgAdapter : BaseTAdapter<AuctionMsgListBean>(R.layout.item_auction_msg) {
        override fun convert(holder: MyViewHolder, item: AuctionMsgListBean) {
            holder.setImageUrl(R.id.iv_image, item.product_picture, goodsCommonOptions)
            holder.setImageUrl(R.id.iv_head, item.head_portrait, youBaoCommonOptions)
            holder.setText(R.id.tv_title, item.title)
            holder.setText(R.id.tv_content, item.content)
            holder.setText(R.id.tv_goods_name, item.product_name)
            holder.setText(R.id.tv_store_name, item.nickname)
            holder.setText(R.id.tv_price, "￥${item.current_price}")
            holder.setText(R.id.tv_red, "￥${item.current_price}")

            // Only types 6, 3 and 4 set tv_price_name here; other types leave that view untouched.
            when (item.type) {
                6 -> {
                    holder.setText(R.id.tv_price_name, "领先价")
                }
                3, 4 -> {
                    holder.setText(R.id.tv_price_name, "出价")
                }
            }
            if (item.action_id == "0") {
                holder.setGone(R.id.cl_goods,true)
            } else {
                holder.setVisible(R.id.cl_goods,true)
            }
            // The pay group replaces the normal group when order_status is 0 and either sku_id or
            // order_id is non-empty. For example, status 0 with both ids empty shows the normal
            // group.
            if (item.order_status == 0 && !item.sku_id.isNullOrEmpty()) {
                holder.setVisible(R.id.group_pay, true)
                holder.setGone(R.id.group, true)
            } else {
                if (item.order_status == 0) {
                    if (!item.order_id.isNullOrEmpty()) {
                        holder.setVisible(R.id.group_pay, true)
                        holder.setGone(R.id.group, true)
                    } else {
                        holder.setGone(R.id.group_pay, true)
                        holder.setVisible(R.id.group, true)
                    }
                } else {
                    holder.setGone(R.id.group_pay, true)
                    holder.setVisible(R.id.group, true)
                }
            }
            // The branches are checked in order, and the first match wins; each matching branch
            // hides the normal group and shows tv_unsold. For example, type 5 with status -4,
            // close_time 500 and server time 600 shows the payment-expired text. Type 5 with
            // status 0 and close_time 0 matches nothing, so it falls to the final else and
            // tv_unsold is hidden.
            if (item.type == 5 && item.order_status == 0 && DateUtil.getCurrentServerSecond() > item.close_time && item.close_time > 0) {
                holder.setGone(R.id.group, true)
                holder.setVisible(R.id.tv_unsold, true)
                holder.setText(R.id.tv_unsold, "支付已过期")
            } else if (item.type == 5 && item.order_status == -4 && DateUtil.getCurrentServerSecond() > item.close_time && item.close_time > 0) {
                holder.setGone(R.id.group, true)
                holder.setVisible(R.id.tv_unsold, true)
                holder.setText(R.id.tv_unsold, "支付已过期")
            } else if (item.type == 5 && item.order_status > 0) {
                holder.setGone(R.id.group, true)
                holder.setVisible(R.id.tv_unsold, true)
                holder.setText(R.id.tv_unsold, "已支付")
            }else if(item.type == 7){
                holder.setGone(R.id.group, true)
                holder.setVisible(R.id.tv_unsold, true)
                holder.setText(R.id.tv_unsold, "已流拍")
            }else{
                // Hiding the label here keeps it off every row that matched none of the cases
                // above.
                holder.setGone(R.id.tv_unsold, true)
            }
        }

    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            // The intent carries no extras, so this screen needs no arguments and loads all of its
            // data itself.
            act.startActivity(IntentUtil.createIntent(act, AuctionMsgActivity::class.java))
        }
    }

}
