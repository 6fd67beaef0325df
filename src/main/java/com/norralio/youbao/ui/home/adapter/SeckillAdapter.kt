/*
 * Binds flash-sale product rows and registers tv_buy as a child click target. Picture, name and
 * the "人已抢" sales count are bound the same way for all users. Merchants see their commission in
 * tv_earn_price, the price in tv_market_price, and a struck-through market price in tv_old_price.
 * Other users see the price in tv_earn_price and a struck-through market price in tv_market_price,
 * with tv_old_price hidden.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.utils.gone
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.show
import a.tlib.utils.zoomSmallFirst
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.SeckillListBean
import com.norralio.youbao.biz.UserBiz

class SeckillAdapter : BaseQuickAdapter<SeckillListBean, BaseViewHolder>(R.layout.item_seckill) {

    init {
        // Taps on tv_buy go to the adapter's child click listener instead of the row click.
        addChildClickViewIds(R.id.tv_buy)
    }

    override fun convert(holder: BaseViewHolder, item: SeckillListBean) {
        GlideUtil.load(
            context,
            item.picture,
            holder.getView<ImageView>(R.id.iv_image),
            getGoodsCommonOptions()
        )
        if (UserBiz.isMerchant()){
            holder.setText(R.id.tv_content,item.name)
            holder.setText(R.id.tv_buy_number,"${item.total_sales}人已抢")
            holder.setText(R.id.tv_earn_price,"赚 ${item.commission_price}".zoomSmallFirst())
            holder.setText(R.id.tv_market_price,"￥${item.price}")
            holder.getView<TextView>(R.id.tv_old_price).apply {
                // Shown explicitly because the non-merchant branch hides this view on holders that
                // may be reused.
                show()
                text = "￥${item.market_price}"
            }
            // Assigning replaces every other paint flag, leaving strike-through as the only one
            // set.
            holder.getView<TextView>(R.id.tv_old_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }else{
            holder.setText(R.id.tv_content,item.name)
            holder.setText(R.id.tv_buy_number,"${item.total_sales}人已抢")
            holder.setText(R.id.tv_earn_price,"￥${item.price}".zoomSmallFirst())
            holder.setText(R.id.tv_market_price,"￥${item.market_price}")
            holder.getView<TextView>(R.id.tv_market_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // The market price already appears struck through in tv_market_price, so the
            // merchant-only view is hidden.
            holder.getView<View>(R.id.tv_old_price).gone()
        }

    }
}
