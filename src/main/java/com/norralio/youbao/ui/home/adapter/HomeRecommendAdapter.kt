/*
 * Binds the home recommendation feed, a multi-type list where each item's type code picks a
 * layout: 10 for the product banner carousel, 1 for a goods card, and 2 or 3 for the live-style
 * card they share. The full convert fills every view for a type. The payload overload lets a
 * partial refresh rerun only the auction countdown on goods cards. Goods cards take their image
 * height from the item, so the cell is sized before the picture arrives. updateTime, an extension
 * on the holder, uses the server clock to choose between a pre-start countdown, a pre-end
 * countdown and a closed label.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.base.MyViewHolder
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.fill0
import a.tlib.utils.gone
import a.tlib.utils.getcolor
import a.tlib.utils.show
import a.tlib.utils.zoomStartEnd
import a.tlib.utils.glide.BitmapLoadListener
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.glide.roundedCornersTransformationForRv
import a.tlib.widget.TRecyclerView
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.stx.xhb.androidx.XBanner
import com.tencent.rtmp.ui.TXCloudVideoView
import com.norralio.youbao.R
import com.norralio.youbao.bean.BannerDataInfo
import com.norralio.youbao.bean.BannerJumpBean
import com.norralio.youbao.bean.HomeTrendListBean
import com.norralio.youbao.biz.BannerJumpBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.utils.replaceBlank
import com.norralio.youbao.utils.stripTrailingZeros

class HomeRecommendAdapter(data: MutableList<HomeTrendListBean>) :
        BaseMultiItemQuickAdapter<HomeTrendListBean, HomeRecommendAdapter.LiveMainViewHolder>(data) {

    /**
     * The banner resize in the bitmap callback runs only while this is zero or negative; nothing
     * in this class assigns it.
     */
    var bannerHeight = 0

    /**
     * Each type code is mapped to its layout here; items must carry one of 10, 1, 2 or 3 to get a
     * layout from this adapter.
     */
    init {
        addItemType(10, R.layout.item_product_banner)
        addItemType(1, R.layout.item_home_goods1)
        addItemType(2, R.layout.item_home_live)
        addItemType(3, R.layout.item_home_notice)
    }

    /**
     * Payload path for partial updates: after the base handling, only auction goods cards (type 1
     * with is_auction 1) get their countdown text rewritten, and images and prices are left as
     * they are.
     */
    override fun convert(holder: LiveMainViewHolder, item: HomeTrendListBean, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (holder.itemViewType == 1) {
            if (item.is_auction == 1) {
                holder.updateTime(item)
            }
        }
    }

    override fun convert(holder: LiveMainViewHolder, item: HomeTrendListBean) {
        when (holder.itemViewType) {
            10 -> {
                var xBannerProduct = holder.getView<XBanner>(R.id.xbanner_product)

                // The loader runs for each banner page: it fetches the cover as a bitmap, puts it
                // into the page view, and while bannerHeight is not positive it resizes
                // banner_layout to the image's aspect ratio.
                xBannerProduct.loadImage { banner, model, view, position ->

                    GlideUtil.loadBitmap(context, (model as BannerDataInfo).cover,
                            object: BitmapLoadListener{
                                override fun onSuccess(bitmap: Bitmap) {
                                    (view as? ImageView)?.setImageBitmap(bitmap)
                                    if (bannerHeight <= 0) {
                                        holder.getView<View>(R.id.banner_layout).apply {
                                            // Posting defers the math until layout has given the
                                            // view a width; for example, width 1080 and a 750x400
                                            // bitmap give radio 1.44 and height 576.
                                            post {
                                                val radio = width.toFloat() / bitmap.width
                                                layoutParams.height = (bitmap.height * radio).toInt()
                                                // Reassigning the same params object is what makes
                                                // the view request a new layout with the changed
                                                // height.
                                                layoutParams = layoutParams
                                            }
                                        }
                                    }
                                }

                                // A failed load is only logged, so that page keeps no image.
                                override fun onFailure(throwable: Throwable) {
                                    Log.e("", throwable.message ?: "")
                                }
                            })
                }
                holder.getView<XBanner>(R.id.xbanner_product)
                        .setBannerData(item.bannerProductList)
                // The click handler records the page, the section, a realCount_position tag and
                // the link, then passes type, link and title to the shared jump logic; context
                // must be an AppCompatActivity for the cast to succeed.
                xBannerProduct.setOnItemClickListener { _, model, _, position ->
                    model as BannerDataInfo
                    //Record埋点
                    RecordBiz.shenCeElementClick("首页", "推荐瀑布流",
                            "${xBannerProduct.getRealCount()}_${position}",
                            model.jump_link, model.title, "MainActivity")

                    //统一跳转逻辑
                    BannerJumpBiz.start(context as AppCompatActivity, BannerJumpBean(model.jump_type, model.jump_link, model.title))
                }

            }
            2, 3 -> {
                // Failures in loading the animated tip or formatting the viewer count are
                // swallowed, so the cover, title and shop fields below still bind.
                try {
                    GlideUtil.loadGif(context, R.drawable.homegif, holder.getView<ImageView>(R.id.iv_tip))
                    holder.setText(R.id.home_live, LiveBiz.getLookLiveNo(item.visit_num) + "观看")
                } catch (e: Exception) {
                }
                holder.setImageUrl(R.id.iv_image, item.cover_url)
                holder.setText(R.id.tv_title, item.title)
                holder.setText(R.id.tv_live_shop_name, item.merchant_title)
                holder.setImageUrl(R.id.iv_shop, item.merchant_cover, getUserCommonOptions())
            }
            1 -> {
                // Relies on the goods layout containing iv_image, which the holder caches; the
                // height comes from the item, so the cell is sized before the picture loads.
                val ivImage = holder.iv_image!!
                ivImage.layoutParams = ivImage.layoutParams.apply {
                    height = item.height
                }
                holder.setImageUrl(R.id.iv_shop_head, item.merchant?.cover, getUserCommonOptions())
                holder.setText(R.id.tv_name, item.merchant?.title)
                holder.setImageUrl(R.id.iv_image, item.picture,
                        roundedCornersTransformationForRv(
                                AutoSizeUtil.pt2px(17f), context))
                holder.getView<TextView>(R.id.tv_title).text = replaceBlank(item.name)
                // Holders are recycled, so the countdown is hidden first and only the auction
                // branch shows it again.
                holder.gone(R.id.tv_auction_time)

                //标签
                val tagAdapter = GoodsTagAdapter()
                // A new tag adapter and flexbox manager are attached on every bind, laying tags
                // out in rows that start at the left and are centred vertically; the tag list is
                // hidden when there are no tags.
                val tagRv = holder.getView<TRecyclerView>(R.id.rv_tag)
                val manager = FlexboxLayoutManager(context)
                manager.setFlexDirection(FlexDirection.ROW)
                manager.setJustifyContent(JustifyContent.FLEX_START)
                manager.setAlignItems(AlignItems.CENTER)
                tagRv.layoutManager = manager
                tagRv.adapter = tagAdapter
                tagAdapter.setList(item.service_tags)
                if (item.service_tags.isEmpty()) {
                    tagRv.gone()
                } else {
                    tagRv.show()
                }
                holder.show(R.id.tv_price)
                if (item.is_auction == 0) {
                    holder.getView<View>(R.id.tv_start_price).gone()
                    holder.getView<View>(R.id.tv_bid_count).gone()
                    // Fixed price: the range from index 1 (just after the ¥) to the end goes to
                    // zoomStartEnd with factor 1.5, so for ¥12.5 it covers 12.5.
                    val priceStr = "¥${stripTrailingZeros(item.price)}"
                    holder.getView<TextView>(R.id.tv_price).text = priceStr
                            .zoomStartEnd(1, priceStr.length, 1.5f)
                } else { //竞拍
                    // Auction cards show the countdown, the bid count with its number coloured,
                    // and the current price, and they hide the fixed-price view.
                    holder.updateTime(item)
                    holder.show(R.id.tv_auction_time)
                    RxTextTool.getBuilder("已出价")
                            .append(item.bid_count.toString())
                            .setTextColor(getcolor(R.color.c_ba9))
                            .append("次")
                            .into(holder.getView<TextView>(R.id.tv_bid_count))
                    holder.show(R.id.tv_bid_count)
                    // 起 is appended only when bid_count is 0; the zoom range runs from index 1 to
                    // length-1, so for ¥80起 it covers 80.
                    val curr_price = "¥${stripTrailingZeros(item.current_price)}${if (item.bid_count == 0) "起" else ""}"
                    holder.setText(R.id.tv_start_price,
                            curr_price.zoomStartEnd(1, curr_price.length - 1, 1.5f))
                    holder.show(R.id.tv_start_price)
                    holder.getView<View>(R.id.tv_price).gone()
                }

            }
        }

    }

    /**
     * A single holder type serves all four layouts; view_video is nullable because a layout may
     * lack item_live_tc, and tagging the item view with the holder lets code that holds only the
     * view reach the holder.
     */
    class LiveMainViewHolder(view: View) : MyViewHolder(view) {
        var view_video: TXCloudVideoView? = view.findViewById(R.id.item_live_tc)
        var iv_image = view.findViewById<ImageView>(R.id.iv_image)

        init {
            view.tag = this
        }

    }

    /**
     * Three states from the server clock: before start_date, a count to the start; before
     * end_date, a count to the end; otherwise, a closed label.
     */
    fun LiveMainViewHolder.updateTime(item: HomeTrendListBean) {
        if (item.start_date > DateUtil.getCurrentServerSecond()) {
            // Days fold into hours, so the hour field can pass 24: reading key 0 as days, 90061
            // seconds left gives 1, 1, 1, 1 and shows 25:01:01; each part is zero-padded to two
            // digits.
            val map = DateUtil.secondToTimeMap(item.start_date - DateUtil.getCurrentServerSecond())
            RxTextTool.getBuilder("距开拍 ")
                    .append((map["0"]!! * 24 + map["1"]!!).fill0(2)
                            + ":" + map["2"]!!.fill0(2) + ":" + map["3"]!!.fill0(2))
                    .setTextColor(Color.parseColor("#FBC965"))
                    .into(getView(R.id.tv_auction_time))
        } else if (item.end_date > DateUtil.getCurrentServerSecond()) {
            val map = DateUtil.secondToTimeMap(item.end_date - DateUtil.getCurrentServerSecond())
            RxTextTool.getBuilder("距结束仅剩 ")
                    .append((map["0"]!! * 24 + map["1"]!!).fill0(2)
                            + ":" + map["2"]!!.fill0(2) + ":" + map["3"]!!.fill0(2))
                    .setTextColor(Color.parseColor("#FBC965"))
                    .into(getView(R.id.tv_auction_time))
        } else {
            // Once both times are past, plain text replaces the coloured countdown.
            setText(R.id.tv_auction_time, "已截拍")
        }
    }
}
