/*
 * Shows a two-column staggered list of products loaded page by page, with the query built from the
 * fragment arguments. newInstance packs type, index, id and the auction flag into the arguments,
 * and onViewInited reads them back into map as a category or keyword filter plus the sort
 * parameters for that tab. Every request sends map together with the current page. Changing
 * sortType or calling setSortType rewrites the price order and reloads from page 1. A countdown
 * timer re-binds visible rows on each tick, a scroll listener reports visible items once scrolling
 * stops, and item clicks are recorded before the matching detail screen opens.
 */
package com.norralio.youbao.ui.commodity.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.SortProductListBean
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.commodity.adapter.SortProductListAdapter

class SortProductListFragment : BaseRVFra<SortProductListBean, SortProductListAdapter>() {
    companion object {

        const val INDEX = "index"
        const val ID = "id"
        const val TYPE = "type"
        const val IS_AUCTION = "isAuction"

        @JvmStatic
        fun newInstance(
            type: String,
            index: Int,
            id: String,
            isAuction: Boolean = false
        ): SortProductListFragment {
            // The arguments are read back with !! in onViewInited, so the fragment must be created
            // through this factory.
            val fragment = SortProductListFragment()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(
                bundle,
                arrayOf<Pair<String, Any?>>(
                    TYPE to type,
                    INDEX to index,
                    ID to id,
                    IS_AUCTION to isAuction
                )
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override var layoutId: Int = R.layout.fragment_sort_product_list
    var index = 0
    var isAuction = false
    var id = ""
    var type = ""
    override var adapter = SortProductListAdapter()
    /**
     * Query parameters sent with every page request; onViewInited sets the filter keys once, and
     * loadListData overwrites page before each call.
     */
    var map = mutableMapOf<String,String>()
    /**
     * Sort label passed to every click and view record call.
     */
    var sortStr = ""
    /** 初始化 */
    override fun onViewInited() {
        // The !! requires the arguments to exist; a missing key yields false or 0 rather than
        // null.
        isAuction = arguments?.getBoolean(IS_AUCTION)!!
        index = arguments?.getInt(INDEX)!!
        arguments?.getString(TYPE)?.let {
            type = it
            // With type "sort" the id is sent as cate_id; any other type sends it as keyword.
            if (it == "sort"){
                map["cate_id"] = arguments?.getString(ID)!!
            }else{
                map["keyword"] = arguments?.getString(ID)!!
            }
        }
        // In auction mode, an index outside 0..2 adds no sort keys and leaves sortStr empty.
        if (isAuction) {
            when (index) {
                0 ->{
                    map["is_auction"] = "9"
                    sortStr = "综合"
                }
                1 ->{
                    map["is_auction"] = "1"
                    map["end_date"] = "asc"
                    sortStr = "即将截拍"
                }
                2 ->{
                    map["is_auction"] = "1"
                    map["created_at"] = "desc"
                    sortStr = "最新上拍"
                }
            }
        }else{
            // Non-auction lists always send is_auction "0"; index 1 adds created_at ascending, and
            // index 2 adds price ascending.
            map["is_auction"] = "0"
            sortStr = "综合"
            if (index == 1){
                map["created_at"] = "asc"
                sortStr = "新品"
            }
            if (index == 2){
                map["price"] = "asc"
                sortStr = "正序价格"
            }
        }
        rv.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data.get(position) as SortProductListBean
            // Items without an id cannot open a detail page, so the click is ignored.
            if (bean.id.isNullOrEmpty())return@setOnItemClickListener
            // An is_auction of 0 opens the fixed-price detail; any other value opens the auction
            // detail.
            if (bean.is_auction == 0){
                RecordBiz.shenCeItemClick2(bean.id,bean.name,position+1,map["cate_id"] + "类目","一口价", sortStr)
                ProductDetailActivity.startAct(act, bean.id)
            }else{
                RecordBiz.shenCeItemClick2(bean.id,bean.name,position+1,map["cate_id"] + "类目","拍卖", sortStr)
                AuctionDetailAct.startAct(act, bean.id)
            }
        }
        // Each tick re-binds the visible range with payload 1, so the adapter can refresh that row
        // content without a full bind. Only span 0's positions are used; for example, first 4 and
        // last 9 notify 9-4+2 = 7 items starting at 4.
        TCountDownTimer.newInstance(this).apply {
            setCountDownLis {
                val manager = rv.layoutManager as StaggeredGridLayoutManager
                val firsts = manager.findFirstVisibleItemPositions(IntArray(manager.spanCount))
                val lasts = manager.findLastVisibleItemPositions(IntArray(manager.spanCount))
                adapter.notifyItemRangeChanged(firsts[0],lasts[0]-firsts[0]+2,1)
            }
        }.start()
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Views are checked only when scrolling stops, which avoids reporting rows that
                // merely passed by.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (rv.childCount > 0){
                        for (i in 0 until rv.childCount){
                            val childAt = rv.getChildAt(i)
                            if (childAt == null || childAt.tag == null)continue
                            val holder =  childAt.tag as BaseViewHolder
                            var bean: SortProductListBean?
                            try {
                                bean = adapter.data[holder.adapterPosition] as SortProductListBean
                            } catch (e: Exception) {
                                bean = null
                            }
                            if (bean != null) {
                                val rect = Rect()
                                val iv_image = holder.getView<View>(R.id.iv_image)
                                // The rect receives the image's visible part in its own
                                // coordinates, with top 0 and bottom equal to height when fully
                                // shown.
                                iv_image!!.getLocalVisibleRect(rect)
                                // 可见不到一半
                                if ((rect.top > 0 && rect.top > iv_image.height / 2 && rect.bottom == iv_image.height) || (rect.top == 0 && rect.bottom < iv_image.height / 2)) {
                                } else if (rect.top < 0) { // 不可见
                                } else { // 可见
                                    // Only images that are at least roughly half visible are
                                    // reported. The position label is row_tab, so row 3 in tab 0
                                    // becomes "4_1".
                                    RecordBiz.goodsLook("类目","${if (isAuction) "拍卖" else "一口价哦"}",sortStr,"${holder.adapterPosition + 1}_${index + 1}",bean!!.merchant.id,bean!!.merchant.title,bean!!.name,bean!!.id)
                                }
                            }
                        }
                    }
                }
            }
        })
        // The first request is made from firstShowLoadData.
        showLoading()
    }

    override fun firstShowLoadData() {
        super.firstShowLoadData()
        loadListData()
    }

    override fun loadListData() {
        map["page"] = "$page"
        // Results go to the base class's loadSuccess and errors to loadFailure.
        normalApi.getSortProductList(map).bindMain(act).normalSub({
            loadSuccess(it.data)
        }){
            loadFailure(it)
        }
    }
    /** 价格排序类型（asc/desc），赋值即按新类型从第一页重新加载 */
    var sortType: String
        get() = map["price"] ?: ""
        /**
         * A separate JVM name keeps this setter from clashing with setSortType(String).
         */
        @JvmName("assignSortType") set(value) = setSortType(value)

    /**
     * 设置排序类型
     */
    fun setSortType(sort: String) {
        lv?.showLoading()
        // The page is reset so that the new order starts from the first page.
        page = 1
        map["price"] = sort
        // Any value other than "asc" is labelled as descending.
        if (sort == "asc"){
            sortStr = "正序价格"
        }else{
            sortStr = "逆序价格"
        }
        loadListData()
    }


}
