/*
 * Shows a two-column staggered list of products for one category, loaded page by page through
 * normalApi.sortList with cateID and the base class's page value, and passes each result to
 * loadSuccess or loadFailure. SortGoodsAdapter binds each row either as an ordinary product with a
 * fixed price or as an auction with a bid count, current price and countdown. A timer started in
 * onViewInited makes the adapter redraw the visible rows with a payload, so only the auction
 * countdown text changes on each tick. Launching through start supplies the title and cateID
 * extras that onViewInited reads before the first load.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.fill0
import a.tlib.utils.getStringExtra
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.glide.roundedCornersTransformationForRv
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.TRecyclerView

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.HomeTrendListBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.home.adapter.GoodsTagAdapter
import com.norralio.youbao.utils.replaceBlank
import com.norralio.youbao.utils.stripTrailingZeros

//使用瀑布流模式，使用 item_search_goods 的布局
class SortProductListActivity2 : BaseRVAct<HomeTrendListBean, SortProductListActivity2.SortGoodsAdapter>() {

    override var adapter = SortGoodsAdapter()

    /**
     * Filled from the intent in onViewInited and sent with every loadListData call, so all pages
     * come from the same category.
     */
    var cateID = ""

    companion object {
        private const val TITLE = "title"
        private const val CATE_ID = "cateID"

        @JvmStatic
        fun start(act: Activity, title: String, cateID: String) {
            act.run {
                startActivity(
                    IntentUtil.createIntent(
                        this, SortProductListActivity2::class.java, arrayOf(TITLE to title, CATE_ID to cateID)
                    )
                )
            }
        }

    }

    override fun onViewInited() {
        setTitle(getStringExtra(TITLE))
        cateID = getStringExtra(CATE_ID)

        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as HomeTrendListBean
            // Rows without an id cannot open a detail page, so a tap on them does nothing.
            if (item.id.isNullOrEmpty()) return@setOnItemClickListener
            // An is_auction value of 0 opens the product page; any other value opens the auction
            // page.
            if (item.is_auction == 0) {
                ProductDetailActivity.startAct(act, item.id)
            } else {
                //竞拍商品

                AuctionDetailAct.startAct(act, item.id)
            }

        }


        val countDownTimer = TCountDownTimer.newInstance(this)
        countDownTimer.setCountDownLis {
            val layoutManager = rv.layoutManager
            // Only the first span's positions are used, so the range is widened below to cover the
            // second column.
            val lastItems =
                (layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
            val firstItems =
                (layoutManager as StaggeredGridLayoutManager).findFirstVisibleItemPositions(IntArray(layoutManager.spanCount))
            // With first visible position 4 and last 9 in span 0, the count is 9 - 4 + 2 = 7,
            // covering positions 4 to 10. The payload 1 makes this a partial bind for the
            // three-argument convert.
            adapter.notifyItemRangeChanged(
                firstItems[0],
                lastItems[0] - firstItems[0] + 2,
                1
            );
        }
        countDownTimer.start()

        // The first page loads once the layout manager, click handler and timer are already set
        // up.
        showLoading()
        loadListData()

    }

    override fun loadListData() {
        normalApi.sortList(cateID, page)
            .bindMain(this)
            .normalSub({ loadSuccess(it.data) }, { loadFailure(it) })
    }

    inner class SortGoodsAdapter : BaseTAdapter<HomeTrendListBean>(R.layout.item_search_goods) {


        override fun convert(helper: MyViewHolder, item: HomeTrendListBean) {

            //放入布局中自动计算出的高度
            val mIvGoodPic = helper.getView<ImageView>(R.id.iv_image)
            // The image height comes from item.height and is set on every bind, because a recycled
            // view keeps the previous row's height.
            val params = mIvGoodPic.layoutParams
            params.height = item.height
            mIvGoodPic.layoutParams = params

            //店铺图标 店铺名字
            helper.setImageUrl(R.id.iv_shop_head, item.merchant?.cover, userCommonOptions)
            helper.setText(R.id.iv_shop_name, item.merchant?.title)
            helper.setImageUrl(
                R.id.iv_image, item.picture,
                roundedCornersTransformationForRv(AutoSizeUtil.pt2px(17f), context)
            )
            helper.getView<TextView>(R.id.tv_good_desc).text = item.name.replaceBlank()

            // Hidden by default; only the auction branch shows it again, so recycled views do not
            // keep an old countdown.
            helper.gone(R.id.tv_auction_time)

            //商品标签
            val goodTags = helper.getView<TRecyclerView>(R.id.rv_tag)
            // A new tag adapter and flexbox layout manager are attached on every bind.
            val tagAdapter = GoodsTagAdapter()
            goodTags.layoutManager = FlexboxLayoutManager(context).apply {
                this.flexDirection = FlexDirection.ROW
                this.justifyContent = JustifyContent.FLEX_START
                this.alignItems = AlignItems.CENTER

            }
            goodTags.adapter = tagAdapter
            tagAdapter.setList(item.service_tags)
            // A row without tags hides the tag list, so no empty space is left.
            if (item.service_tags.isEmpty()) {
                goodTags.gone()
            } else {
                goodTags.show()
            }

            // Shown by default because the auction branch hides it on recycled views.
            helper.show(R.id.tv_good_price)


            //普通商品
            if (item.is_auction == 0) {
                helper.getView<View>(R.id.tv_start_price).gone()
                helper.getView<View>(R.id.tv_bid_count).gone()


                helper.getView<TextView>(R.id.tv_good_price).text = "¥" + item.price.stripTrailingZeros()
            } else {
                helper.updateTime(item)
                helper.show(R.id.tv_auction_time)

                //竞拍商品

                helper.getView<TextView>(R.id.tv_bid_count).run {
                    show()
                    text = "已出价${item.bid_count}次"
                }

                helper.getView<TextView>(R.id.tv_start_price).run {
                    // The "起" suffix is added only while bid_count is 0.
                    text =
                        "¥${item.current_price.stripTrailingZeros()} ${if (item.bid_count == 0) "起" else ""}"
                    show()
                }

                helper.getView<View>(R.id.tv_good_price).gone()

                helper.getView<View>(R.id.tv_income).gone()

            }
        }

        /**
         * After the base payload bind, only the countdown text is rewritten; the price and tag
         * views keep what the full convert set.
         */
        override fun convert(helper: MyViewHolder, item: HomeTrendListBean, payloads: List<Any>) {
            super.convert(helper, item, payloads)
            // Only auction rows get their countdown redrawn on a payload bind.
            // Other rows keep what the full convert set.
            if (item.is_auction == 1) {
                helper.updateTime(item)
            }
        }

        fun MyViewHolder.updateTime(item: HomeTrendListBean) {
            // There are three cases, each compared with server time: before the start, it counts
            // down to start_date; before the end, it counts down to end_date; otherwise it shows
            // the closed text.
            if (item.start_date > DateUtil.getCurrentServerSecond()) {
                val startTime =
                    DateUtil.secondToTimeMap(item.start_date - DateUtil.getCurrentServerSecond())

                // The "0" entry is multiplied by 24 and added to "1", and each field is padded to
                // two digits. For example, entries 1, 2, 5 and 9 give "26:05:09".
                setText(
                    R.id.tv_auction_time, "距开拍${
                        ((startTime["0"]!! * 24 + startTime["1"]!!).fill0(2)) + ":" + (startTime["2"]!!.fill0(2)) + ":" + (startTime["3"]!!.fill0(2))
                    }"
                )
            } else if (item.end_date > DateUtil.getCurrentServerSecond()) {
                val endTime =
                    DateUtil.secondToTimeMap(item.end_date - DateUtil.getCurrentServerSecond())

                setText(
                    R.id.tv_auction_time,
                    "距结束${((endTime["0"]!! * 24 + endTime["1"]!!).fill0(2)) + ":" + (endTime["2"]!!.fill0(2)) + ":" + (endTime["3"]!!.fill0(2))}"
                )
            } else {
                // This text is reached once end_date is not later than the current server second.
                setText(R.id.tv_auction_time, "已截拍")
            }

        }
    }

}
