/*
 * Shows search results for a keyword as a two-column staggered grid of goods, and a tap opens a
 * product or auction detail screen. The keyword travels through the fragment arguments set by
 * newInstance, is read back in onViewInited, and is passed to searchGoods in loadListData, whose
 * result goes to loadSuccess or loadFailure. After the first load starts, a timer callback
 * re-notifies the visible rows with payload 1, so the payload overload of convert rewrites only
 * the countdown text. The full convert lays out each card and picks fixed-price or auction display
 * from is_auction.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseRVFra
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.fill0
import a.tlib.utils.getStringArgument
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.glide.roundedCornersTransformationForRv
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.TRecyclerView
import android.os.Bundle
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
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.home.adapter.GoodsTagAdapter
import com.norralio.youbao.utils.replaceBlank
import com.norralio.youbao.utils.stripTrailingZeros

class SearchGoodsFra : BaseRVFra<HomeTrendListBean, SearchGoodsFra.SearchGoodsAdapter>() {

    companion object {
        const val WORD = "word"

        @JvmStatic
        fun newInstance(word: String) = SearchGoodsFra().apply {
            arguments = Bundle().also {
                IntentUtil.fillBundleArguments(it, arrayOf(WORD to word))
            }
        }

    }

    override var adapter = SearchGoodsAdapter()
    /**
     * Stays empty until onViewInited copies the argument, so loadListData must not run before
     * that.
     */
    var word = ""

    override fun onViewInited() {
        word = getStringArgument(WORD)
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        adapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as HomeTrendListBean
            // Items without an id do nothing on tap; is_auction 0 opens the product screen and any
            // other value opens the auction screen.
            if (!bean.id.isNullOrEmpty()) {
                when (bean.is_auction) {
                    0 -> ProductDetailActivity.startAct(act, bean.id)
                    else -> AuctionDetailAct.startAct(act, bean.id)
                }
            }
        }
        showLoading()
    }

    override fun firstShowLoadData() {
        super.firstShowLoadData()
        loadListData()
        // Periodically refresh the visible items so auction countdowns stay current
        val timer = TCountDownTimer.newInstance(this)
        timer.setCountDownLis {
            val layoutManager = rv.layoutManager as StaggeredGridLayoutManager
            // A staggered grid reports one position per span, and a span with nothing visible
            // reports a negative position, so those are filtered out before taking the minimum; if
            // no span has a visible item the tick is skipped.
            val firstItemPosition = layoutManager.findFirstVisibleItemPositions(
                IntArray(layoutManager.spanCount)
            ).filter { it >= 0 }.minOrNull() ?: return@setCountDownLis
            val lastItemPosition = layoutManager.findLastVisibleItemPositions(
                IntArray(layoutManager.spanCount)
            ).maxOrNull() ?: return@setCountDownLis
            // Payload 1 sends the refresh through the payload overload of convert, so only the
            // countdown text is rewritten and images and tags are not rebound. The range covers
            // every span, from the first to the last visible position inclusive.
            adapter.notifyItemRangeChanged(firstItemPosition, lastItemPosition - firstItemPosition + 1, 1)
        }
        // The listener is registered before start, so the first tick already has a callback.
        timer.start()
    }

    override fun loadListData() {
        normalApi.searchGoods(word).bindMain(this).normalSub({
            loadSuccess(it.data)
        }, {
            loadFailure(it)
        })
    }

    inner class SearchGoodsAdapter : BaseTAdapter<HomeTrendListBean>(R.layout.item_search_goods) {
        override fun convert(helper: MyViewHolder, item: HomeTrendListBean) {
            val imageView = helper.getView<ImageView>(R.id.iv_image)
            val imageParams = imageView.layoutParams
            // Each cell's image height comes from the item itself, which gives the staggered grid
            // its uneven column heights.
            imageParams.height = item.height
            imageView.layoutParams = imageParams
            helper.setImageUrl(R.id.iv_shop_head, item.merchant?.cover, getUserCommonOptions())
            helper.setText(R.id.tv_shop_name, item.merchant?.title)
            helper.setImageUrl(
                R.id.iv_image, item.picture, roundedCornersTransformationForRv(
                    AutoSizeUtil.pt2px(17f),
                    context
                )
            )
            helper.getView<TextView>(R.id.tv_title).text = item.name.replaceBlank()
            // Rows are recycled, so the countdown is hidden here and only shown again in the
            // auction branch below.
            helper.gone(R.id.tv_auction_time)
            // A new tag adapter and Flexbox layout manager are built on every bind, so tags wrap
            // into left-aligned rows that are vertically centred.
            val tagAdapter = GoodsTagAdapter()
            val rvTags = helper.getView<TRecyclerView>(R.id.rv_tag)
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.FLEX_START
            layoutManager.alignItems = AlignItems.CENTER
            rvTags.layoutManager = layoutManager
            rvTags.adapter = tagAdapter
            tagAdapter.setList(item.service_tags)
            // An empty tag list hides the tag row entirely rather than leaving blank space.
            if (item.service_tags.isEmpty())
                rvTags.gone()
            else
                rvTags.show()
            helper.show(R.id.tv_price)
            // Fixed-price items show only tv_price; auctions hide it and show the countdown, bid
            // count and current price instead.
            if (item.is_auction == 0) {
                helper.getView<View>(R.id.tv_start_price).gone()
                helper.getView<View>(R.id.tv_bid_count).gone()
                helper.getView<TextView>(R.id.tv_price).text = "¥${item.price.stripTrailingZeros()}"
            } else {
                helper.updateTime(item)
                helper.show(R.id.tv_auction_time)
                val bidCount = helper.getView<TextView>(R.id.tv_bid_count)
                bidCount.show()
                bidCount.text = "已出价${item.bid_count}次"
                // The text is the current price and a trailing space, and 起 is appended only while
                // bid_count is 0.
                var currentString = "¥${item.current_price.stripTrailingZeros()} "
                if (item.bid_count == 0)
                    currentString += "起"
                helper.getView<TextView>(R.id.tv_start_price).run {
                    text = currentString
                    show()
                }
                helper.getView<View>(R.id.tv_price).gone()
                helper.getView<View>(R.id.tv_income).gone()
            }
        }

        override fun convert(helper: MyViewHolder, item: HomeTrendListBean, payloads: List<Any>) {
            // The base handling runs first, then auction rows refresh their countdown from the
            // current server time.
            super.convert(helper, item, payloads)
            // Only auction items (is_auction == 1) get their countdown refreshed on
            // a payload update.
            if (item.is_auction == 1) {
                helper.updateTime(item)
            }
        }

        /**
         * Writes a status line for an auction: a countdown to the start, then a countdown to the
         * end, and finally the ended label.
         */
        fun MyViewHolder.updateTime(item: HomeTrendListBean) {
            val timeString = when {
                // The start is checked first, so an auction that has not started shows
                // time-to-start even though its end is also in the future.
                item.start_date > DateUtil.getCurrentServerSecond() -> {
                    "距开拍" + DateUtil.secondToTimeMap(item.start_date - DateUtil.getCurrentServerSecond()).run {
                        "${(get("0")!! * 24 + get("1")!!).fill0(2)}:${get("2")!!.fill0(2)}:${get("3")!!.fill0(2)}"
                    }
                }
                item.end_date > DateUtil.getCurrentServerSecond() -> {
                    "距结束" + DateUtil.secondToTimeMap(item.end_date - DateUtil.getCurrentServerSecond()).run {
                        "${(get("0")!! * 24 + get("1")!!).fill0(2)}:${get("2")!!.fill0(2)}:${get("3")!!.fill0(2)}"
                    }
                }
                else -> "已截拍"
            }
            setText(R.id.tv_auction_time, timeString)
        }

    }
}
