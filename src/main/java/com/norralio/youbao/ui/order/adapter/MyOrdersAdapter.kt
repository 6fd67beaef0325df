/*
 * Binds regular orders (OrderDetailBean) into the same row layout as auction orders, showing only
 * the first product of each order. If the product list is empty, convert does nothing, so a reused
 * row keeps the previous order's content. The state comes from the first product's refund_status
 * when a refund is active, and from order_status otherwise. showPayBtn computes the combined
 * status from the same two fields and sets the countdown and bottom buttons. showPayBtn depends on
 * convert having already checked that the product list is not empty.
 */
package com.norralio.youbao.ui.order.adapter

import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.toint
import a.tlib.utils.zoomSmallFirst

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.biz.OrderBiz

import java.util.HashMap

class MyOrdersAdapter : BaseTAdapter<OrderDetailBean>(R.layout.item_my_orders) {

    init {
        // Besides the views shared with the auction rows, tv_gray also reports child clicks here.
        addChildClickViewIds(R.id.tv_date, R.id.tv_gray, R.id.tv_left, R.id.tv_right, R.id.iv_store, R.id.tv_store_name, R.id.tv_received, R.id.tv_evaluate)
    }

    override fun convert(holder: MyViewHolder, item: OrderDetailBean) {

        if (item.products.isNotEmpty()) {

            // The store views are shown or hidden explicitly, so a reused row never keeps a store
            // header from an order that had a merchant.
            if (item.merchant != null) {
                holder.setVisible(R.id.iv_store, true)
                holder.setVisible(R.id.tv_store_name, true)
                item.merchant?.let {
                    GlideUtil.load(context, it.cover, holder.getView(R.id.iv_store), getGoodsCommonOptions())
                    holder.getView<TextView>(R.id.tv_store_name).text = it.title
                }
            } else {
                holder.setGone(R.id.iv_store, true)
                holder.setGone(R.id.tv_store_name, true)
            }

            GlideUtil.load(context, item.products[0].product_picture, holder.getView(R.id.iv_image), getGoodsCommonOptions())
            holder.getView<TextView>(R.id.tv_content).text = item.products[0].product_name
            holder.getView<TextView>(R.id.tv_price).text = "￥${item.products[0].product_money}"
            // The item count and the "x" quantity come from the first product's num only. The
            // total comes from the order's pay_money.
            holder.getView<TextView>(R.id.tv_num).text = "共${(item.products[0].num)}件商品"
            holder.getView<TextView>(R.id.tv_num2).text = "x${(item.products[0].num)}"
            holder.getView<TextView>(R.id.tv_mount).text = "¥${item.pay_money}".zoomSmallFirst()

            // As in the auction adapter, refund status 0 and -2 mean no active refund. For
            // example, refund_status 13 shifted by 11 gives state 2.
            if (item.products[0].refund_status != 0 && item.products[0].refund_status != -2) {
                setOrderState(holder, item.products[0].refund_status - 11, item)
            } else {
                setOrderState(holder, item.order_status,item)
            }
            // 判断显示按钮
            showPayBtn(holder, item)
        }
    }

    /**
     * 订单状态
     */
    private fun setOrderState(holder: MyViewHolder, state: Int, item: OrderDetailBean) {
        holder.getView<TextView>(R.id.tv_state_tips).text = OrderBiz.getCustomerOrderStateList(state)
        // Both views are reset before states 3 and 4 pick one of them by is_evaluate, because
        // holders are reused.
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
     */
    private fun showPayBtn(holder: BaseViewHolder, item: OrderDetailBean) {
        holder.setTextColor(R.id.tv_state_tips, Color.parseColor("#FF8444"))
        val status = OrderBiz.orderStatus(item.order_status, item.products[0].refund_status)
        when (status) {
            0 -> {//订单未支付
                holder.setVisible(R.id.tv_date, true)

                //根据时间戳计算剩余时间

                val distanceMap: HashMap<String, Long> = DateUtil.secondToTimeMap(
                    item.close_time - DateUtil.getCurrentServerSecond()
                )

                // Total hours are day times 24 plus hour. Each of the three parts is converted to
                // Int and passed through parseDate2Bit before being appended.
                RxTextTool.getBuilder("立即支付 剩余")
                    .append(DateUtil.parseDate2Bit(distanceMap["day"]?.times(24)?.plus(distanceMap["hour"]!!)!!
                        .toInt()))
                    .append(":")
                    .append(DateUtil.parseDate2Bit(distanceMap["minute"].toString().toint()))
                    .append(":")
                    .append(DateUtil.parseDate2Bit(distanceMap["second"].toString().toint()))
                    .into(holder.getView(R.id.tv_date))

                //倒计时结束
                if (item.close_time - DateUtil.getCurrentServerSecond() == 0L) {
                    // The event fires only when the bind happens in the exact second of
                    // close_time, and it is delivered after 1000 ms.
                    LiveEventBus.get("RefreshFragment", Boolean::class.java)
                        .postDelay(true, 1000)
                }
                // An overdue unpaid order is shown as closed: the countdown is hidden and the
                // label turns grey.
                if (item.close_time < DateUtil.getCurrentServerSecond()) {
                    holder.setGone(R.id.tv_date, true)
                    holder.getView<TextView>(R.id.tv_state_tips).text = "交易关闭"
                    holder.setTextColor(R.id.tv_state_tips, Color.parseColor("#666666"))
                }
            }
            else -> {
                holder.setGone(R.id.tv_date, true)
            }
        }

        // A status not listed here leaves tv_left and tv_right as the previous row set them.
        when (status) {
            -10, -9, -5, -2, -1 -> {//售后中
                holder.setVisible(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_left, "售后详情")
                holder.setText(R.id.tv_right, "撤销售后")
            }
            -4 -> {
                holder.setTextColor(R.id.tv_state_tips, Color.parseColor("#666666"))
                holder.setGone(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_right, "删除订单")
            }
            -3 -> {
                holder.setTextColor(R.id.tv_state_tips, Color.parseColor("#666666"))
                holder.setGone(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_right, "售后详情")
            }
            0 -> {//订单未支付
                holder.setGone(R.id.tv_left, true)
                holder.setGone(R.id.tv_right, true)
            }
            1 -> {//待发货
                holder.setGone(R.id.tv_left, true)
                holder.setVisible(R.id.tv_right, true)
                holder.setText(R.id.tv_right, "联系商家")
            }
            2 -> {//已发货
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
        }

    }

}
