/*
 * Shows recommended products in a list, with each row loading the item's picture through GlideUtil
 * using banner options. Every row also gets the same button caption, taken from
 * product_button_text. Because all rows read that one field, set it before the list binds;
 * changing it later only affects rows bound from then on. On every bind the adapter also sets
 * AutoSizeConfig's font-scale exclusion flag.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getBannerCommonOptions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.NoAuctionListBean
import me.jessyan.autosize.AutoSizeConfig

/**
 * 用户 推荐商品 列表 适配器
 */
class MerchantRecommendProductAdapter :
    BaseQuickAdapter<NoAuctionListBean, BaseViewHolder>(R.layout.item_recommend_merchant_goods) {

    /**
     * Shared by all rows; the empty default leaves tv_button blank until a caller assigns it.
     */
    var product_button_text: String = ""

    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewHolder {
        // With a null root, the layout's root layout params are dropped, so the RecyclerView
        // applies its layout manager's default params when it adds the row.
        val view: View = LayoutInflater.from(parent.context).inflate(layoutResId, null)
        return createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: NoAuctionListBean) {
        GlideUtil.load(context, item.picture, holder.getView<ImageView>(R.id.iv_recommend_img), getBannerCommonOptions())
        holder.setText(R.id.tv_button, product_button_text)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // This switches a global AutoSize setting, not a per-row one, and runs after the base
        // class has finished binding the row.
        AutoSizeConfig.getInstance().isExcludeFontScale = true
    }
}
