/*
 * Shows the products the user follows in a two-column staggered grid, loading pages through the
 * shared list base class. Tapping an item opens either the product detail screen or the auction
 * detail screen, depending on its is_auction value.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.HomeTrendListBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.home.adapter.HomeTrendAdapter

/**
 * desc   : 关注的商品
 */
class ProductCollectionFragment : BaseRVFra<HomeTrendListBean, HomeTrendAdapter>() {

    override var layoutId = R.layout.fragment_collection_product
    override var adapter = HomeTrendAdapter()

    companion object {
        @JvmStatic
        fun newInstance() = ProductCollectionFragment()
    }

    override fun onViewInited() {
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as HomeTrendListBean
            // Only is_auction 0 opens a normal product, and any other value opens the auction
            // screen.
            if (bean.is_auction == 0) {
                ProductDetailActivity.startAct(act, bean.id, false)
            } else {
                AuctionDetailAct.startAct(act, bean.id)
            }
        }
        loadListData()
    }

    /**
     * Passing lv and srl lets normalSub manage the loading view and the refresh or load-more state
     * for the current page.
     */
    override fun loadListData() {
        normalSub(
            bindMain(normalApi.getCollectionList(page), this),
            { loadSuccess(it.data) },
            loadView = lv,
            srl = srl
        )
    }
}
