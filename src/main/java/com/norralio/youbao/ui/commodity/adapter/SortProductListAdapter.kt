/*
 * Binds product cards: an image sized to the item's own height, the merchant avatar and name, a
 * flex row of service tags, and then either a fixed price or auction details. Items with
 * is_auction 0 show the price. Other values show a start price, bid count and a countdown text
 * built by updateTime. The payload overload also refreshes that countdown for items with
 * is_auction 1.
 */
package com.norralio.youbao.ui.commodity.adapter

import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.fill0
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.toint
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.roundedCornersTransformationForRv
import a.tlib.utils.glide.userCommonOptions
import a.tlib.widget.TRecyclerView

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.norralio.youbao.R
import com.norralio.youbao.bean.SortProductListBean
import com.norralio.youbao.ui.home.adapter.GoodsTagAdapter
import com.norralio.youbao.utils.replaceBlank
import com.norralio.youbao.utils.stripTrailingZeros

class SortProductListAdapter :
    BaseTAdapter<SortProductListBean>(R.layout.item_sort_product_list) {

    /**
     * Height of the image in the most recently bound row, overwritten on every bind.
     */
    var oldHeight = 0


    override fun convert(holder: MyViewHolder, item: SortProductListBean) {
        val iv = holder.getView<ImageView>(R.id.iv_image)
        val layoutParams = iv.layoutParams
        val h = item.height
        val lastHeight = oldHeight
        // Height is set on every bind, in pixels since it goes straight into layoutParams, so a
        // recycled view never keeps the previous item's image height.
        layoutParams.height = item.height
        oldHeight = layoutParams.height
        iv.layoutParams = layoutParams
        GlideUtil.load(
            context,
            item.picture,
            holder.getView(R.id.iv_image),
            roundedCornersTransformationForRv(AutoSizeUtil.pt2px(17f), context)
        )
        GlideUtil.load(
            context,
            item.merchant.cover,
            holder.getView(R.id.iv_shop_head),
            userCommonOptions
        )
        holder.getView<TextView>(R.id.tv_shop_name).text = item.merchant.title
        holder.getView<TextView>(R.id.tv_product_name).text = item.name.replaceBlank()

        val rvTag = holder.getView<TRecyclerView>(R.id.rv_tag)
        // A fresh manager and tag adapter per bind keep a recycled card from showing another
        // product's tags.
        val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW //横向排列
            justifyContent = JustifyContent.FLEX_START //靠起始端排列
            alignItems = AlignItems.CENTER //居中对齐
        }
        rvTag.layoutManager = flexboxLayoutManager
        val goodsTagAdapter = GoodsTagAdapter()
        rvTag.adapter = goodsTagAdapter
        goodsTagAdapter.setList(item.service_tags)

        if (item.service_tags.isEmpty()) {
            rvTag.gone()
        } else {
            rvTag.show()
        }

        // tv_price is shown first because the auction branch hides it. Without this, a recycled
        // card that last held an auction item would lose its price.
        holder.show(R.id.tv_price)
        // Only 0 counts as fixed price, and any other value takes the auction branch. The payload
        // overload, however, refreshes the countdown only when is_auction is 1.
        if (item.is_auction == 0) {
            holder.getView<View>(R.id.tv_auction_time).gone()
            holder.getView<View>(R.id.tv_start_price).gone()
            holder.getView<View>(R.id.tv_bid_count).gone()


            holder.getView<TextView>(R.id.tv_price).text = "¥${item.price.stripTrailingZeros()}"
            item.total_sales.toint()
        } else {
            holder.getView<View>(R.id.tv_auction_time).show()
            holder.updateTime(item)
            holder.getView<View>(R.id.tv_price).gone()
            holder.getView<View>(R.id.tv_income).gone()
            val tvStartPrice = holder.getView<TextView>(R.id.tv_start_price)
            tvStartPrice.show()
            // The 起 suffix is added only before the first bid. With bid_count 0 the text is the
            // price plus 起. With 3 bids there is no suffix and tv_bid_count reads 出价3次.
            tvStartPrice.text =
                "¥${item.current_price.stripTrailingZeros()} ".plus(if (item.bid_count == 0) "起" else "")
            val tvBidCount = holder.getView<TextView>(R.id.tv_bid_count)
            tvBidCount.show()
            tvBidCount.text = "出价${item.bid_count}次"
        }
    }

    override fun convert(holder: MyViewHolder, item: SortProductListBean, payloads: List<Any>) {
        holder as BaseViewHolder
        super.convert(holder, item, payloads)
        if (item.is_auction == 1) {
            holder.updateTime(item)
        }
    }

    /**
     * Picks one of three texts by comparing server seconds first with start_date, then with
     * end_date. Before the start it counts down to the start, before the end it counts down to the
     * end, and otherwise it shows the closed text.
     */
    fun BaseViewHolder.updateTime(item: SortProductListBean) {
        val timeStr = if (item.start_date > DateUtil.getCurrentServerSecond()) {
            // 未开始
            val diff = item.start_date - DateUtil.getCurrentServerSecond()
            val timeMap = DateUtil.secondToTimeMap(diff)
            // The value under key 0 times 24, plus the value under key 1, forms the hour count, so
            // whole days fold into hours. A map with 1 under 0 and 2 under 1 gives 26 hours.
            val hour = (timeMap["0"]!! * 24 + timeMap["1"]!!).fill0(2)
            val minute = timeMap["2"]!!.fill0(2)
            val second = timeMap["3"]!!.fill0(2)
            "距开拍${hour}时${minute}分${second}秒"
        } else if (item.end_date > DateUtil.getCurrentServerSecond()) {
            // 正常
            val diff = item.end_date - DateUtil.getCurrentServerSecond()
            val timeMap = DateUtil.secondToTimeMap(diff)
            val hour = (timeMap["0"]!! * 24 + timeMap["1"]!!).fill0(2)
            val minute = timeMap["2"]!!.fill0(2)
            val second = timeMap["3"]!!.fill0(2)
            "距结束${hour}时${minute}分${second}秒"
        } else {
            // 已结束
            "已截拍"
        }

        setText(R.id.tv_auction_time, timeStr)
    }
}
