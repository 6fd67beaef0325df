/*
 * Shows a paged list of footprint entries in a two-column staggered grid, with loading and paging
 * handled by the base class. Tapping an item opens the product or auction detail screen for it. A
 * TCountDownTimer started in onViewInited rebinds the visible rows with a payload on each tick, so
 * they are redrawn without reloading the list.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.FootprintBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.mine.adapter.FootprintAdapter

class FootprintActivity : BaseRVAct<FootprintBean, FootprintAdapter>() {
    override var adapter: FootprintAdapter = FootprintAdapter()

    override fun onViewInited() {
        setTitle("足迹")
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Entries with is_auction 0 open the product detail; any other value opens the auction
        // detail. Both use product_id.
        adapter.setOnItemClickListener { mAdapter, _, position ->
            val bean: FootprintBean = mAdapter.data[position] as FootprintBean
            if (bean.is_auction == 0) {     //产品
                ProductDetailActivity.startAct(this, bean.product_id)
            } else {     //拍品
                AuctionDetailAct.startAct(this, bean.product_id)
            }
        }
        loadListData()
        //时钟
        val timer = TCountDownTimer.newInstance(this)
        timer.setCountDownLis {
            val mlayoutManager = rv.layoutManager as StaggeredGridLayoutManager
            // Each call fills a new array holding one position per span, so two positions here.
            val firstItemPositions = mlayoutManager.findFirstVisibleItemPositions(IntArray(mlayoutManager.spanCount))
            val lastItemPositions = mlayoutManager.findLastVisibleItemPositions(IntArray(mlayoutManager.spanCount))
            // Refresh runs from span 0's first visible position to the last visible position of
            // either column. Example: first 4 and lasts 9 and 12 give 9 items, 4 to 12. Payload 1
            // makes this a partial rebind.
            adapter.notifyItemRangeChanged(firstItemPositions.get(0), lastItemPositions.max() - firstItemPositions.get(0) + 1, 1)
        }
        timer.start()
    }

    override fun loadListData() {
        // Requests the page held by the base class and passes its product list, which may be null,
        // to loadSuccess.
        normalApi.getFootprintList(page).bindMain(this).normalSub(
                success = {
                    loadSuccess(it.data?.product)
                })
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, FootprintActivity::class.java))
        }
    }
}
