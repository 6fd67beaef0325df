/*
 * Binds each recommended product to a grid cell: the image loaded through GlideUtil, the name, and
 * one price chosen by product type.
 */
package com.norralio.youbao.ui.auction.adapter

import a.tlib.utils.glide.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.MerchantProductRecommendBean
import com.norralio.youbao.utils.stripTrailingZeros

/**
 * 本店热卖（三列）：图片、名称，拍品显示当前价，一口价商品显示售价。
 */
class AuctionStoreProductSellingAdapter :
    BaseQuickAdapter<MerchantProductRecommendBean, BaseViewHolder>(R.layout.item_store_product_selling) {

    override fun convert(holder: BaseViewHolder, item: MerchantProductRecommendBean) {
        GlideUtil.load(context, item.picture, holder.getView(R.id.iv_pic))
        holder.setText(R.id.tv_name, item.name)
        // is_auction 1 shows current_price; any other value, 0 included, shows price.
        val price = if (item.is_auction == 1) item.current_price else item.price
        holder.setText(R.id.tv_price, "¥${price.stripTrailingZeros()}")
    }
}
