/*
 * Shows new-customer gift products. Each row gets its picture through GlideUtil with banner
 * options and the shared caption from product_button_text. It also shows the item's market price
 * with "¥" in front and a strike-through line. As with other rows here, the view is inflated
 * without a parent, and each bind sets AutoSizeConfig's global font-scale exclusion flag.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getBannerCommonOptions
import a.tlib.utils.zoomSmallFirst
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.NoAuctionListBean
import me.jessyan.autosize.AutoSizeConfig

/**
 * 新人礼 商品 列表 适配器
 */
class NewPeopleGiftAdapter :
    BaseQuickAdapter<NoAuctionListBean, BaseViewHolder>(R.layout.item_new_people_gift) {

    var product_button_text: String = ""

    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(layoutResId, null)
        return createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: NoAuctionListBean) {
        GlideUtil.load(context, item.picture, holder.getView<ImageView>(R.id.iv_recommend_img), getBannerCommonOptions())
        holder.setText(R.id.tv_button, product_button_text)
        // The text passed to zoomSmallFirst is "¥" followed by market_price, so a market_price of
        // 99 gives "¥99".
        holder.getView<TextView>(R.id.tv_price).text =("¥"+ item.market_price).zoomSmallFirst()
        // Plain assignment replaces the paint's existing flags, so strike-through is the only flag
        // left set.
        holder.getView<TextView>(R.id.tv_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A global AutoSize switch that is set again after each row is bound.
        AutoSizeConfig.getInstance().isExcludeFontScale = true
    }
}
