/*
 * Binds product cards that are either fixed-price items or auction items. Which TextViews are
 * shown depends on that and on UserBiz.isMerchant(). The delegate maps every position to type 1,
 * registered with item_home_goods1, so the type check in convert is always true. Fixed-price items
 * (is_auction 0) hide the auction views and show a price; merchants see their commission in
 * tv_price and the price in tv_income. Every other item shows its bid count and current price, and
 * hides tv_price and tv_income.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.base.MyViewHolder
import a.tlib.utils.gone
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.show
import a.tlib.utils.toint
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.zoomStartEnd
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.norralio.youbao.R
import com.norralio.youbao.bean.NoAuctionListBean
import com.norralio.youbao.biz.UserBiz

class NoAuctionListAdapter(data:MutableList<NoAuctionListBean>) :
    BaseDelegateMultiAdapter<NoAuctionListBean, MyViewHolder>(data){

    init{
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<NoAuctionListBean>() {
            override fun getItemType(data: List<NoAuctionListBean>, position: Int): Int {
                return 1
            }
        })
        // Type 1 must have a layout registered here, since it is the only type getItemType
        // returns.
        getMultiTypeDelegate()?.addItemType(
            1,
            R.layout.item_home_goods1
        )
    }

    override fun convert(holder: MyViewHolder, item: NoAuctionListBean) {
        if (holder.itemViewType == 1) {
            GlideUtil.load(
                context,
                item.picture,
                holder.getView<ImageView>(R.id.iv_image),
                getGoodsCommonOptions()
            )
            holder.getView<TextView>(R.id.tv_content).text = item.name
            // Made visible up front because the auction branch hides tv_price and holders are
            // reused.
            holder.show(R.id.tv_price)
            // Only 0 counts as fixed-price; any other value takes the auction path below.
            if (item.is_auction == 0){
                holder.getView<View>(R.id.tv_start_price).gone()
                holder.getView<View>(R.id.tv_bid_count).gone()
                if(UserBiz.isMerchant()){
                    holder.getView<TextView>(R.id.tv_price).text = "赚 ${item.commission_price}".zoomSmallFirst()
                    holder.getView<TextView>(R.id.tv_income).apply {
                        text = "¥${item.price}".zoomSmallFirst()
                        show()
                    }
                }else{
                    holder.getView<TextView>(R.id.tv_price).text = "¥ ${item.price}".zoomSmallFirst()
                }
                // Returns early so the auction-only code below never runs for fixed-price items.
                return
            }
            holder.getView<TextView>(R.id.tv_bid_count).apply {
                show()
                text = "已出价" + item.bid_count + "次"

            }
            // Example: current_price 120 with bid_count 0 gives "￥120 起", and with any bids gives
            // "￥120 " with a trailing space.
            val tempStr = "￥${ item.current_price.toint() } ${ when(item.bid_count){0->"起" else ->""}}"
            holder.getView<TextView>(R.id.tv_start_price).apply {
                // The end index cuts off the suffix so the range covers just the digits. For "￥120
                // 起" (length 6) the end is 4, and for "￥120 " (length 5) it is also 4, so both
                // ranges cover "120".
                text = tempStr.zoomStartEnd(1,tempStr.length - if (item.bid_count == 0) 2 else 1)
                show()
            }
            // Hides the fixed-price views that a recycled holder may still be showing.
            holder.getView<View>(R.id.tv_price).gone()
            holder.getView<View>(R.id.tv_income).gone()
        }
    }

}
