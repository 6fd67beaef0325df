/*
 * Binds the single-layout trend goods grid and switches how the price appears based on is_auction
 * and on whether the current user is a merchant. For fixed-price goods, the price goes into
 * tv_income for merchants and into tv_price for everyone else. Auction goods hide the price views
 * and show the bid count and current price instead. The sales line appears only when heat converts
 * to a positive integer.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.UnitConversionUtils
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.toint
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.zoomStartEnd
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.HomeTrendListBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.utils.stripTrailingZeros

class HomeTrendAdapter : BaseTAdapter<HomeTrendListBean>(R.layout.item_home_goods2)  {

    override fun convert(holder: MyViewHolder, item: HomeTrendListBean) {
        GlideUtil.load(context, item.picture, holder.getView<ImageView>(R.id.iv_image), getGoodsCommonOptions())
        holder.getView<TextView>(R.id.tv_title).text = item.name
        holder.show(R.id.tv_price)
        if(item.is_auction == 0){
            holder.getView<View>(R.id.tv_start_price).gone()
            holder.getView<View>(R.id.tv_bid_count).gone()
            // For merchants the price is written into the income view; tv_price was already shown
            // above and is not filled here.
            if(UserBiz.isMerchant()){
                val tvIncome = holder.getView<TextView>(R.id.tv_income)
                val price = "¥${stripTrailingZeros(item.price)}"
                tvIncome.text = price.zoomSmallFirst()
                tvIncome.show()
            }else{
                holder.getView<TextView>(R.id.tv_price).text = "¥ ${stripTrailingZeros(item.price)}".zoomSmallFirst()
            }

        }else {
            holder.getView<TextView>(R.id.tv_bid_count).apply {
                show()
                text = "已出价"+item.bid_count+"次"
            }
            // This uses the full-width ￥ and puts a space before the optional 起, so the zoom end
            // differs by case: ¥5 起 (length 4) zooms indices 1 to 2, and "¥5 " (length 3) zooms 1
            // to 2, both covering only the digits.
            val curr_price = "￥${stripTrailingZeros(item.current_price)} ${if (item.bid_count == 0) "起" else ""}"
            holder.getView<TextView>(R.id.tv_start_price).apply {
                text = curr_price.zoomStartEnd(1, if(item.bid_count == 0) {curr_price.length- 2} else{curr_price.length- 1})
                show()
            }
            holder.getView<View>(R.id.tv_price).gone()
            holder.getView<View>(R.id.tv_income).gone()
        }
        // heat is converted with toint for the check, while the displayed text comes from
        // unitTenThousand applied to the raw heat with argument 2.
        if(item.heat.toint() > 0){
            holder.getView<View>(R.id.tv_sales).show()
            holder.getView<TextView>(R.id.tv_sales).text = UnitConversionUtils.unitTenThousand(item.heat,2)
        }else{
            holder.getView<View>(R.id.tv_sales).gone()
        }

    }
}
