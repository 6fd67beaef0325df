/*
 * Binds a merchant's orders: buyer name and avatar, the first product's picture, name, price and
 * count, a coloured total, then a state label and action buttons. convert picks the state from
 * order_status or, for a product with a refund status, from a shifted refund_status, and
 * setOrderState hides all action buttons before showing those that state allows. Button taps reach
 * the hosting screen through child clicks.
 */
package com.norralio.youbao.ui.order.adapter

import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.getcolor
import a.tlib.utils.RxTextTool
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.glide.GlideUtil
import android.widget.ImageView
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.biz.OrderBiz

class MerchantOrdersAdapter : BaseTAdapter<OrderDetailBean>(R.layout.item_merchant_orders) {

    init {
        // Only ids listed here raise child click events; a new action button needs adding both
        // here and to the hide list in setOrderState.
        addChildClickViewIds(
            R.id.tv_remid_pay, R.id.tv_has_remid, R.id.tv_send_out, R.id.tv_pick_up,
            R.id.tv_write_off, R.id.tv_look_logistics, R.id.tv_chat, R.id.tv_again_buy,
            R.id.tv_buyer_name, R.id.iv_buyer_head
        ) // 添加子view点击
    }

    override fun convert(holder: MyViewHolder, item: OrderDetailBean) {
        holder.setText(R.id.tv_buyer_name, item.member?.nickname)
        holder.setImageUrl(R.id.iv_buyer_head, item.member?.head_portrait,
                getUserCommonOptions())
        // With no products nothing below runs, so the row gets no product fields, total or state
        // buttons set.
        if (item.products.isNotEmpty()) {

            GlideUtil.load(context, item.products[0].product_picture,
                holder.getView<ImageView>(R.id.iv_image),
                getGoodsCommonOptions()
            )
            holder.getView<TextView>(R.id.tv_content).text = item.products[0].product_name
            holder.getView<TextView>(R.id.tv_goods_price).text =
                    ("￥" + item.products[0].product_money).zoomSmallFirst()
            holder.getView<TextView>(R.id.tv_num).text = "x" + item.products[0].num
            // Count comes from the first product only, total from the order's pay_money; e.g. num
            // 2 and pay_money 59.8 give "共2件商品 合计: ￥59.8".
            val spannableStringBuilder = RxTextTool.getBuilder("共" + item.products[0].num + "件商品 ")
                    .append("合计: ").setTextColor(getcolor(R.color.c_333))
                    .append("￥" + item.pay_money).setTextColor(getcolor(R.color.c_bb1e0a))
            spannableStringBuilder.into(holder.getView<TextView>(R.id.tv_sum))

            // Refund status 0 or -2 leaves the order status in charge; any other value is shifted
            // down by 11, e.g. 15 becomes state 4 and 7 becomes -4.
            if (item.products[0].refund_status == 0 || item.products[0].refund_status == -2) {
                holder.setOrderState(item.order_status, item.is_tip_pay, item)
            } else {
                // refund states are mapped onto the order state range
                holder.setOrderState(item.products[0].refund_status - 11, item.is_tip_pay, item)
            }
        }


    }

    // shows the action buttons that fit the given order state
    private fun MyViewHolder.setOrderState(state: Int, is_tip_pay: Int, item: OrderDetailBean) {
        // Hiding every button first matters because rows are recycled; only what the when below
        // shows stays visible.
        gone(
            R.id.tv_remid_pay, R.id.tv_has_remid, R.id.tv_send_out, R.id.tv_pick_up,
            R.id.tv_write_off, R.id.tv_look_logistics, R.id.tv_chat, R.id.tv_again_buy
        )
        setText(
            R.id.tv_state_tips,
            OrderBiz.getMerchantOrderList(state)
        )
        setTextColor(R.id.tv_state_tips, getcolor(R.color.c_bb1e0a))
        when (state) {
            0 -> {
                if (is_tip_pay == 1) {
                    show(R.id.tv_has_remid)
                } else {
                    show(R.id.tv_remid_pay)
                }

            }
            1 -> {
                show(R.id.tv_send_out)

            }
            2 -> {
                show(R.id.tv_look_logistics, R.id.tv_chat)
            }
            3, 4 -> {

                show(R.id.tv_write_off, item.is_evaluate)

                show(R.id.tv_look_logistics, R.id.tv_chat)
            }
            -4 -> {
                show(R.id.tv_pick_up)
            }
            else -> {
                // All other states, shifted refund values included, show logistics, chat and buy
                // again; -6, -12, -13 and -14 also grey the label.
                show(R.id.tv_look_logistics, R.id.tv_chat)
                show(R.id.tv_again_buy)
                if (state == -6 || state == -12 || state == -13 || state == -14) {
                    setTextColor(
                        R.id.tv_state_tips,
                        getcolor(R.color.c_666)
                    )
                }
            }
        }
    }

}
