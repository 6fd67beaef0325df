/*
 * Shows the current user's store products in a two-column staggered grid. Tapping a product
 * fetches its full detail and opens the release page with it, and this screen closes when that
 * page reports back. The shared map holds the store id and auction flag, which onViewInited sets
 * once, plus the page number, which loadListData rewrites before each request, so onViewInited
 * must run before any load.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity
import com.norralio.youbao.ui.store.adapter.StoreProductListAdapter

class AuctionGrabProductActivity : BaseRVAct<ProductListBean, StoreProductListAdapter>() {

    companion object {
        @JvmStatic fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, AuctionGrabProductActivity::class.java))
        }
    }

    override var adapter = StoreProductListAdapter()

    /**
     * Query for the store home page request; as a LinkedHashMap it keeps its entries in insertion
     * order.
     */
    var map: MutableMap<String, Any> = LinkedHashMap()

    override fun onViewInited() {
        setTitle("店铺商品抓取")
        map["id"] = UserBiz.storeId
        map["is_auction"] = "0"
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as ProductListBean
            // Only the id is taken from the tapped item; the full product is fetched fresh before
            // the release page opens.
            getProductDetail(bean.id)
        }
        loadListData()
    }

    private fun getProductDetail(id: String) {
        normalApi.getProductDetail(id).bindMain(this)
            .normalSub({
                //商品详情
                it.data?.run {
                    // Started for a result with request code 10, so onActivityResult runs when the
                    // release page closes.
                    ReleaseProductActivity.startForResult(10, this@AuctionGrabProductActivity, this, true, true)
                }
            }, context = this)
    }

    override fun loadListData() {
        // Page comes from the base list activity, so every load, first or next, reuses the same
        // map with only the page replaced.
        map["page"] = page.toString()
        normalApi.getStoreHomePageInfo(map).bindMain(this)
            .normalSub {
                // A response with null data is dropped without calling loadSuccess.
                it.data?.run { loadSuccess(this.products) }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the release page reports 10 once the grabbed product was used
        if (resultCode == 10) {
            finish()
        }
    }
}
