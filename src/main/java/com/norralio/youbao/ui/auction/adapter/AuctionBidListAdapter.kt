/*
 * Binds each AuctionBidding to a bid-history row with avatar, nickname, bid time, price and a
 * state icon. The caller sets winId on the adapter. The icon compares winId with the signed-in
 * user and the row's member; otherwise bid_status picks lead or loss.
 */
package com.norralio.youbao.ui.auction.adapter

import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.glide.userCommonOptions
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuctionBidding
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.utils.stripTrailingZeros

class AuctionBidListAdapter : BaseTAdapter<AuctionBidding>(R.layout.item_auction_bid_list) {

    var winId: String = ""

    override fun convert(holder: MyViewHolder, item: AuctionBidding) {
        holder.setImageUrl(R.id.iv_user_head, item.head_portrait, userCommonOptions)
        holder.setText(R.id.tv_user_name, item.nickname)
        // created_at is in seconds; multiplying by 1000L gives milliseconds as a Long, so 90
        // becomes 90000.
        holder.setText(R.id.tv_time, DateUtil.dateSimpleFormat(item.created_at * 1000L, "yyyy.MM.dd  HH:mm:ss"))
        holder.setText(R.id.tv_price, item.bid_price.stripTrailingZeros().toString())
        // All three conditions are needed: the signed-in user is the winner, this row is theirs,
        // and it is the top row. That user's older bids lower down fall through to bid_status.
        if (winId == UserBiz.getUserId() && winId == item.member_id && holder.position == 0) {
            holder.setImageResource(R.id.iv_bid_state, R.drawable.ic_auction_pat)//拍下
        } else {
            when (item.bid_status) {
                1 -> {
                    holder.setImageResource(R.id.iv_bid_state, R.drawable.ic_auction_bid_lead)
                }

                else -> {
                    holder.setImageResource(R.id.iv_bid_state, R.drawable.ic_auction_bid_loss)
                }
            }
        }
    }
}
