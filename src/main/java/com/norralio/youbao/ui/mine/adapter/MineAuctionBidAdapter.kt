/*
 * Binds the user's auction bid list. Each row shows the picture, name and current price, then
 * branches on auction_type and, in the other branch, on whether the winner is the logged-in user.
 * These branches set the button text, the status tag, the loss icon and the payment row with its
 * countdown. Taps on tv_button go to the child-click listener.
 */
package com.norralio.youbao.ui.mine.adapter

import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.MineBidBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.widget.countdownview.CountdownView

/**
 * 描述	   我的拍卖-出价列表
 *
 */
class MineAuctionBidAdapter(data: MutableList<MineBidBean>) : BaseDelegateMultiAdapter<MineBidBean, BaseViewHolder>(data) {

    init {
        //这里的itemViewType是根据getItemType()的type来的
        addChildClickViewIds(R.id.tv_button)
        // The delegate returns 1 for every position, so only the layout registered below is used.
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<MineBidBean>() {
            override fun getItemType(data: List<MineBidBean>, position: Int): Int {
                return 1
            }
        })
        //这里就是判断type
        getMultiTypeDelegate()?.addItemType(1, R.layout.item_mine_auction_bid)
    }

    override fun convert(holder: BaseViewHolder, item: MineBidBean) {
        GlideUtil.load(context, item.picture, holder.getView(R.id.iv_image), getGoodsCommonOptions())
        holder.getView<TextView>(R.id.tv_goods_name).text = item.product_name
        holder.getView<TextView>(R.id.tv_goods_price).text =
            "￥${item.current_price}".zoomSmallFirst()
        // With auction_type 1 the payment row is hidden. bid_status 0 shows the loss icon and
        // "出一手", and any other status shows a "领先" tag on color_e42d00.
        if (item.auction_type == 1) {
            holder.getView<View>(R.id.ll_button).gone()
            if (item.bid_status == 0) {
                holder.getView<TextView>(R.id.tv_button).text = "出一手"
                holder.getView<View>(R.id.tv_state_tips).gone()
                holder.getView<View>(R.id.iv_loss).show()
            } else {
                holder.getView<TextView>(R.id.tv_button).text = "去看看"
                holder.getView<RTextView>(R.id.tv_state_tips).text = "领先"
                holder.getView<RTextView>(R.id.tv_state_tips).helper.setBackgroundColorNormal(getcolor(R.color.color_e42d00))
                holder.getView<View>(R.id.tv_state_tips).show()
                holder.getView<View>(R.id.iv_loss).gone()
            }
        } else {
            val tvStateTips = holder.getView<RTextView>(R.id.tv_state_tips)
            // The row counts as won only when winner_member_id equals UserBiz.userId. Only then is
            // the payment row shown, with a "成交额" tag on color_e47e00.
            if (item.winner_member_id == UserBiz.userId) {
                tvStateTips.text = "成交额"
                tvStateTips.helper.setBackgroundColorNormal(getcolor(R.color.color_e47e00))
                holder.getView<View>(R.id.iv_loss).gone()
                holder.getView<View>(R.id.tv_state_tips).show()
                holder.getView<View>(R.id.ll_button).show()
                // 0 starts the payment countdown, while 1 and 2 show paid or cancelled text and
                // hide the countdown. Any other value leaves the button and tips text unchanged.
                when (item.winner_is_paid) {
                    0 -> {
                        holder.getView<TextView>(R.id.tv_button).text = "立刻支付"
                        holder.getView<TextView>(R.id.tv_time_tips).text = "剩余时间"
                        holder.getView<View>(R.id.countdownView).show()
                        // close_time is multiplied by 1000 to get milliseconds. If the result is
                        // 90,000 ms past System.currentTimeMillis(), the countdown starts from
                        // 90,000.
                        holder.getView<CountdownView>(R.id.countdownView).start(item.close_time * 1000 - System.currentTimeMillis())
                    }
                    1 -> {
                        holder.getView<TextView>(R.id.tv_button).text = "去看看"
                        holder.getView<TextView>(R.id.tv_time_tips).text = "已支付"
                        holder.getView<View>(R.id.countdownView).gone()
                    }
                    2 -> {
                        holder.getView<TextView>(R.id.tv_button).text = "去看看"
                        holder.getView<TextView>(R.id.tv_time_tips).text = "超时未支付,订单取消"
                        holder.getView<View>(R.id.countdownView).gone()
                    }
                }
            } else {
                // Rows won by someone else get the loss icon and "去看看", with no tag or payment
                // row.
                holder.getView<View>(R.id.tv_state_tips).gone()
                holder.getView<TextView>(R.id.tv_button).text = "去看看"
                holder.getView<View>(R.id.iv_loss).show()
                holder.getView<View>(R.id.ll_button).gone()
            }
        }
    }
}
