/*
 * Binds auction orders into the shared order row layout. convert fills the store header, product,
 * price and a quantity fixed at one item. It then picks a state code, from refund_status while a
 * refund is active and from order_status otherwise, and passes it to setOrderState. showPayBtn
 * then works out a combined status with OrderBiz.orderStatus and uses it to drive the payment
 * countdown and the bottom buttons. Row holders are reused, so any view that a branch leaves
 * untouched keeps what the previous row set.
 */
package com.norralio.youbao.ui.order.adapter

import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions

import android.graphics.Color
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuctionOrderBean
import com.norralio.youbao.biz.OrderBiz

import java.util.HashMap

/**
我的拍卖订单适配器
 */
class MyAuctionOrdersAdapter : BaseTAdapter<AuctionOrderBean>(R.layout.item_my_orders) {

    init {
        // Taps on these ids go to the adapter's child click listener rather than to the row click.
        addChildClickViewIds(
            R.id.tv_date,
            R.id.tv_left,
            R.id.tv_right,
            R.id.iv_store,
            R.id.tv_store_name,
            R.id.tv_received,
            R.id.tv_evaluate
        )
    }

    override fun convert(holder: MyViewHolder, item: AuctionOrderBean) {

        // When merchant is null, the store icon and name are not reset, so they keep the previous
        // row's content.
        item.merchant?.let {
            GlideUtil.load(context, it.cover, holder.getView(R.id.iv_store), getGoodsCommonOptions())
            holder.getView<TextView>(R.id.tv_store_name).text = it.title

        }

        GlideUtil.load(context, item.product.picture, holder.getView(R.id.iv_image), getGoodsCommonOptions())
        holder.getView<TextView>(R.id.tv_content).text = item.product.name
        // An auction order always counts as one item, so the unit price and the total both use
        // current_price.
        holder.getView<TextView>(R.id.tv_price).text = "￥${item.current_price}"
        holder.getView<TextView>(R.id.tv_num).text = "共 1 件商品"
        holder.getView<TextView>(R.id.tv_mount).text = "共1件商品 合计：￥${item.current_price}"
        // This placeholder is overwritten by setOrderState and again by the closed-order branch of
        // showPayBtn.
        holder.getView<TextView>(R.id.tv_state_tips).text = "待支付"

        // Refund status 0 and -2 count as no active refund. Other values are shifted by 11 into
        // the order-state range, so refund_status 14 becomes state 3 and can show the received or
        // evaluate button.
        if (item.refund_status != 0 && item.refund_status != -2) {
            setOrderState(holder, item.refund_status - 11,item)
        } else {
            setOrderState(holder, item.order_status,item)
        }
        // 判断显示按钮
        showPayBtn(holder, item.order_status, item.refund_status,item)
    }


    /**
     * 订单状态
     */
    private fun setOrderState(holder: MyViewHolder, state: Int,item:AuctionOrderBean) {
        holder.getView<TextView>(R.id.tv_state_tips).text = OrderBiz.getCustomerOrderStateList(state)
        // Both views are hidden first so a reused row does not keep them. Only states 3 and 4 then
        // show exactly one of them, chosen by is_evaluate.
        holder.gone(R.id.tv_received, R.id.tv_evaluate)

        if (state == 3 || state == 4) {
            if (item.is_evaluate) {//是否已评价
                holder.show(R.id.tv_evaluate)
            } else {
                holder.show(R.id.tv_received)
            }
        }
    }


    /**
     * 底部按钮显示隐藏
     *
     * @param order_status 订单状态
     * @param refund_status 退款状态
     */
    private fun showPayBtn(
        holder: MyViewHolder,
        order_status: Int,
        refund_status: Int,
        item:AuctionOrderBean
    ) {

        // The label colour is reset on every bind because the -3, -4 and closed branches switch it
        // to grey.
        holder.setTextColor(R.id.tv_state_tips, Color.parseColor("#FF8444"))

        val status = OrderBiz.orderStatus(order_status, refund_status)
        when (status) {
            0 -> {//订单未支付

                //支付按钮可见
                holder.setVisible(R.id.tv_date, true)
                // tv_confirm is hidden only while unpaid and shown for every other status.
                holder.setGone(R.id.tv_confirm, true)

                //根据时间戳计算剩余时间

                val distanceMap: HashMap<String, Long> = DateUtil.secondToTimeMap(
                    item.close_time - DateUtil.getCurrentServerSecond()
                )

                // Hours are the day entry times 24 plus the hour entry, so a map of day 1, hour 2
                // shows 26. Each number segment gets the same colour as the label.
                RxTextTool.getBuilder("立即支付 剩余")
                    .append((distanceMap["day"]?.times(24)?.plus(distanceMap["hour"]!!)).toString())
                    .setTextColor(Color.parseColor("#FF8444"))
                    .append(":")
                    .append(distanceMap["minute"].toString()).setTextColor(Color.parseColor("#FF8444"))
                    .append(":")
                    .append(distanceMap["second"].toString()).setTextColor(Color.parseColor("#FF8444"))
                    .into(holder.getView(R.id.tv_date))
                //倒计时结束
                if (item.close_time - DateUtil.getCurrentServerSecond() == 0L) {
                    // This check runs only when the row is bound, and it fires only if the
                    // remaining time is exactly zero seconds at that moment. It posts true on the
                    // "RefreshFragment" channel after 1000 ms.
                    LiveEventBus.get("RefreshFragment", Boolean::class.java)
                        .postDelay(true, 1000)
                }
                // Once the current server second is past close_time, the countdown is hidden and
                // the label becomes a grey closed state. This overrides the text set by
                // setOrderState.
                if (item.close_time < DateUtil.getCurrentServerSecond()) {
                    holder.setGone(R.id.tv_date, true)
                    holder.getView<TextView>(R.id.tv_state_tips).text = "交易关闭"
                    holder.setTextColor(R.id.tv_state_tips, Color.parseColor("#666666"))
                }
            }
            else -> {
                //其他按钮可见
                holder.setGone(R.id.tv_date, true)
                holder.setVisible(R.id.tv_confirm, true)
            }
        }

        // The bottom buttons are chosen from the same status. Status 0 hides tv_left and
        // tv_right; any unlisted value leaves them untouched.
        when (status) {
            0 -> {//订单未支付
                holder.setGone(R.id.tv_left, true)
                holder.setGone(R.id.tv_right, true)
            }
            -10, -9, -5 -> {//退款中
                holder.setVisible(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_left, "售后详情")
                holder.setText(R.id.tv_right, "撤销售后")
            }
            -3-> {//退款成功
                holder.setTextColor(R.id.tv_state_tips, Color.parseColor("#666666"))
                holder.setGone(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_right, "售后详情")
            }

            // Awaiting receipt shows both the logistics button and the confirm-receipt button.
            2 -> {//待收货
                holder.setVisible(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_left, "查看物流")
                holder.setText(R.id.tv_right, "确认收货")
            }

            3, 4 -> {//交易成功
                holder.setVisible(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_left, "查看物流")
                holder.setText(R.id.tv_right, "关注店铺")
            }

            -2,-1 -> {//申请售后
                holder.setVisible(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_left, "售后详情")
                holder.setText(R.id.tv_right, "撤销售后")
            }
            1 -> {//待发货
                holder.setGone(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_right, "联系商家")
            }
            -4 -> {
                holder.setTextColor(R.id.tv_state_tips, Color.parseColor("#666666"))
                holder.setGone(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_right, "删除订单")

            }
        }

    }

}
