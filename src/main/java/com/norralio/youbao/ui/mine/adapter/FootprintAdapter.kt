/*
 * Renders the footprint goods list as cards with a per-item image height, shop and goods info, a
 * row of tags and the auction state. The full convert sets everything, while the payload convert
 * only rewrites the countdown text through the shared updateTime extension. The fields oldHeight,
 * temps and tags1 belong to the adapter and are reused by every bind, so temps is cleared and
 * tags1 is overwritten each time.
 */
package com.norralio.youbao.ui.mine.adapter

import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.fill0
import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.glide.roundedCornersTransformationForRv

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.FootprintBean
import com.norralio.youbao.bean.ServiceTags
import com.norralio.youbao.utils.replaceBlank
import com.norralio.youbao.utils.stripTrailingZeros

/**
 * 描述	   我的足迹
 *
 */
class FootprintAdapter : BaseQuickAdapter<FootprintBean, BaseViewHolder>(R.layout.item_home_goods) {

    /**
     * Height last applied to an item image, shared by all rows.
     */
    var oldHeight = 0//item高度


    /**
     * Scratch tag list for the row being bound, rebuilt in each convert.
     */
    var temps = mutableListOf<ServiceTags>()
    /**
     * One instance serves as the auction tag of every auction row; its fields are set again before
     * each insertion.
     */
    var tags1 = ServiceTags()



    /**
     * Uses server time. Before start_date it counts down to the start, before end_date it counts
     * down to the end, and after that it shows the closed text.
     */
    fun BaseViewHolder.updateTime(item: FootprintBean) {
        if (item.start_date > DateUtil.getCurrentServerSecond()) {
            // 倒计时
            val secondToTimeMap = DateUtil.secondToTimeMap(item.start_date - DateUtil.getCurrentServerSecond())
            // Key "0" is multiplied by 24 and added to key "1", so values 1 and 2 give 26 hours.
            // Minutes and seconds come from keys "2" and "3".
            val hour = secondToTimeMap["0"]!! * 24 + secondToTimeMap["1"]!!
            val minute = secondToTimeMap["2"]!!
            val second = secondToTimeMap["3"]!!
            setText(R.id.tv_auction_time, "距开拍" + hour.fill0(2) + "时" + minute.fill0(2) + "分" + second.fill0(2) + "秒")
        } else if (item.end_date > DateUtil.getCurrentServerSecond()) {
            // 倒计时
            val secondToTimeMap = DateUtil.secondToTimeMap(item.end_date - DateUtil.getCurrentServerSecond())
            val hour = secondToTimeMap["0"]!! * 24 + secondToTimeMap["1"]!!
            val minute = secondToTimeMap["2"]!!
            val second = secondToTimeMap["3"]!!
            setText(R.id.tv_auction_time, "距结束" + hour.fill0(2) + "时" + minute.fill0(2) + "分" + second.fill0(2) + "秒")
        } else {
            setText(R.id.tv_auction_time, "已截拍")
        }
    }

    /**
     * On a payload refresh only the countdown text is redrawn, and only when is_auction is 1.
     */
    override fun convert(holder: BaseViewHolder, item: FootprintBean, payloads: List<Any>){
        super.convert(holder, item, payloads)
        if (item.is_auction==1) {
            holder.updateTime(item)
        }
    }

    override fun convert(holder: BaseViewHolder, item: FootprintBean) {
        val view = holder.getView<ImageView>(R.id.iv_image)
        val layoutParams = view.layoutParams
        val realHeight = item.height

        // Both branches leave the image height at item.height; oldHeight only records it.
        if (oldHeight == realHeight) {
            layoutParams.height = oldHeight
        } else {
            layoutParams.height = realHeight
            oldHeight = layoutParams.height
        }
        view.layoutParams = layoutParams//设置当前控件布局的高度




        GlideUtil.load(context, item.picture, holder.getView(R.id.iv_image), roundedCornersTransformationForRv(AutoSizeUtil.pt2px(17f), context))
        GlideUtil.load(context, item.cover, holder.getView(R.id.iv_shop_head), getUserCommonOptions())
        holder.getView<TextView>(R.id.tv_shop_name).text = item.merchant_title
        holder.getView<TextView>(R.id.tv_goods_name).text = item.product_name.replaceBlank()
        holder.getView<TextView>(R.id.tv_goods_price).text = "¥" + item.price.stripTrailingZeros()

        val tag = holder.getView<FlexboxLayout>(R.id.rv_tag)
        temps.clear()
        // Each service becomes a style-0 tag holding its title.
        for (i in item.services) {
            val tags = ServiceTags()
            tags.style = 0
            tags.tag = i.title
            temps.add(tags)
        }

        // Any non-zero is_auction puts the auction tag at index 0, ahead of the service tags.
        if (item.is_auction != 0){
            tags1.style = 1
            tags1.tag = "拍卖"
            temps.add(0, tags1)
        }

        // Old tag views are removed first, since a recycled holder still holds the previous row's
        // tags.
        tag.removeAllViews()
        for ((index, item) in temps.withIndex()) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_goods_tag1, null)
            val temp = view.findViewById<RTextView>(R.id.tv_auction)
            temp.text = item.tag
            // Style 1 gets c_cda149 text on c_333; every other style gets c_333 text on c_f1cf86.
            if (item.style == 1) {
                temp.setTextColor(getcolor(R.color.c_cda149))
                temp.helper.setBackgroundColorNormal(getcolor(R.color.c_333))
            } else {
                temp.setTextColor(getcolor(R.color.c_333))
                temp.helper.setBackgroundColorNormal(getcolor(R.color.c_f1cf86))
            }
            tag.addView(view)
        }
        if (temps.isEmpty()) {
            tag.gone()
        } else {
            tag.show()
        }




        // Value 1 shows the countdown and bid count, 2 shows the closed text and bid count, 4
        // shows only the bid count, and 0 and 8 hide both. Any other value leaves both views as
        // the recycled holder had them.
        if (item.is_auction == 0){
            holder.getView<TextView>(R.id.tv_auction_time).gone()
            holder.getView<TextView>(R.id.tv_bid_count).gone()
        } else if (item.is_auction == 1){
            holder.updateTime(item)
            holder.getView<TextView>(R.id.tv_auction_time).show()
            holder.getView<TextView>(R.id.tv_bid_count).show()
            holder.getView<TextView>(R.id.tv_bid_count).text = "已出价${item.bid_count}次"
        } else if (item.is_auction == 2){
            holder.getView<TextView>(R.id.tv_auction_time).show()
            holder.getView<TextView>(R.id.tv_auction_time).text = "已截拍"
            holder.getView<TextView>(R.id.tv_bid_count).show()
            holder.getView<TextView>(R.id.tv_bid_count).text = "已出价${item.bid_count}次"
        } else if (item.is_auction == 4){
            holder.getView<TextView>(R.id.tv_auction_time).gone()
            holder.getView<TextView>(R.id.tv_bid_count).show()
            holder.getView<TextView>(R.id.tv_bid_count).text = "已出价${item.bid_count}次"
        } else if (item.is_auction == 8){
            holder.getView<TextView>(R.id.tv_auction_time).gone()
            holder.getView<TextView>(R.id.tv_bid_count).gone()
        }
    }
}
