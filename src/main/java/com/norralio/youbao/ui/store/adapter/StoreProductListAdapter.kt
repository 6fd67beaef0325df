/*
 * Binds store products into rows with an image, a name and a price area that switches on
 * is_auction. Each branch sets the visibility of both price views, so a recycled row never keeps
 * the other mode's view.
 */
package com.norralio.youbao.ui.store.adapter

import a.tlib.utils.UnitConversionUtils
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.zoomStartEnd

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.ProductListBean

class StoreProductListAdapter : BaseQuickAdapter<ProductListBean, BaseViewHolder>(R.layout.item_store_product, null) {

    override fun convert(holder: BaseViewHolder, item: ProductListBean) {
        GlideUtil.load(context, item.picture, holder.getView(R.id.iv_image))
        holder.getView<TextView>(R.id.tv_name).text = item.name
        // is_auction 0 shows a single price and the stock count. Any other value shows the current
        // price and the number of bids.
        if (item.is_auction == 0) {
            holder.getView<TextView>(R.id.tv_price).text = ("￥" + item.price).zoomSmallFirst()
            holder.getView<TextView>(R.id.tv_price).show()
            holder.getView<TextView>(R.id.tv_start_price).gone()
            holder.getView<TextView>(R.id.tv_stock).text = "库存：" + UnitConversionUtils.unitTenThousand(item.stock, 2)
        } else {
            holder.getView<TextView>(R.id.tv_price).gone()
            // The zoomed range runs from just after ￥ to just before the trailing space. With
            // current_price 100 and no bids, "￥100 起" has length 6 and the end is 6 - 2 = 4. With
            // bids, "￥100 " has length 5 and the end is 5 - 1 = 4.
            var startPrice = "￥" + item.current_price + " " + if (item.bid_count == 0) "起" else ""
            val startPriceView = holder.getView<TextView>(R.id.tv_start_price)
            startPriceView.text = startPrice
                .zoomStartEnd(1, if (item.bid_count == 0) startPrice.length - 2 else startPrice.length - 1)
            startPriceView.show()
            // The stock view is reused to show the bid count, e.g. "已出价3次".
            holder.getView<TextView>(R.id.tv_stock).text = "已出价" + item.bid_count + "次"

        }

    }

}
