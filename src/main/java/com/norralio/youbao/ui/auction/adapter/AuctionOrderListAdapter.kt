/*
 * Binds auction orders to the shared product-manager row layout. Each row shows image, name,
 * commission percentage, deal price and winner id. One adapter-wide state from setAuctionState
 * picks the status text and whether a payment countdown runs for every row. convert reads that
 * state during binding, so it must be set before rows are bound; changing it later only affects
 * rows that are rebound.
 */
package com.norralio.youbao.ui.auction.adapter

import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.zoomSmallFirst
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuctionOrderListBean
import com.norralio.youbao.widget.countdownview.CountdownView

class AuctionOrderListAdapter : BaseQuickAdapter<AuctionOrderListBean, BaseViewHolder>(R.layout.item_auction_product_manager) {
    /**
     * 0 is awaiting payment with a countdown, 1 is paid and 2 is expired unpaid. Other values
     * match no branch.
     */
    private var state: Int = 0
    fun setAuctionState(state: Int = 0) {
        this.state = state
    }

    override fun convert(holder: BaseViewHolder, item: AuctionOrderListBean) {

        GlideUtil.load(context, item.picture, holder.getView(R.id.iv_image), goodsCommonOptions)
        holder.getView<TextView>(R.id.tv_content).setText(item.product_name)
        // commission_proportion is shown as a plain number followed by a percent sign, so 15
        // appears as "分佣比例：15%".
        holder.getView<TextView>(R.id.tv_proportion).setText("分佣比例：${item.commission_proportion}" + "%")
        // The shared layout also holds review-status and product-number views, which are hidden
        // for orders.
        holder.getView<TextView>(R.id.tv_check)?.gone()
        holder.getView<TextView>(R.id.tv_no)?.gone()
        holder.getView<TextView>(R.id.tv_price_tips).setText("成交价")
        holder.getView<TextView>(R.id.tv_price).setText("￥${item.current_price}".zoomSmallFirst())
        holder.getView<TextView>(R.id.tv_current_price).setText("中拍者:${item.winner_member_id}")
        // This when has no else, so any other state leaves the tips text and countdown visibility
        // as the recycled view last had them.
        when (state) {
            0 -> {
                holder.getView<TextView>(R.id.tv_time_tips).setText("等待支付")
                var tv_limit_time = holder.getView<CountdownView>(R.id.countdown_view)
                // close_time is in seconds and the clock is in milliseconds. With close_time 90 s
                // ahead, start receives 90000.
                tv_limit_time.start((item.close_time * 1000) - System.currentTimeMillis())
                tv_limit_time.show()
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_time_tips).setText("已付款")
                holder.getView<CountdownView>(R.id.countdown_view)?.gone()
            }
            2 -> {
                holder.getView<TextView>(R.id.tv_time_tips).setText("已过期、未支付")
                holder.getView<CountdownView>(R.id.countdown_view)?.gone()
            }
        }
    }
}
