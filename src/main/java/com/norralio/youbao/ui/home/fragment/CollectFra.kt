/*
 * Lists the merchants the user follows, and once that list runs out it appends placeholder rows
 * and continues paging through recommended merchants in the same adapter. The needLoadRecom flag
 * decides which source loadListData reads from. The followed list uses the inherited page and the
 * recommendations use recomPage, and refreshList resets both and starts again from the followed
 * list. When scrolling stops, a listener reports product impressions for the rows on screen. Two
 * LiveEventBus channels let other screens trigger a refresh, which happens only while this
 * fragment is visible, or scroll the list to the top.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.CollectMerchantBean
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.ui.home.adapter.CollectMerchantAdapter
import com.norralio.youbao.ui.store.activity.StoreHomeAct

class CollectFra : BaseRVFra<CollectMerchantBean, CollectMerchantAdapter>() {

    override var layoutId = R.layout.fra_collect
    override var adapter = CollectMerchantAdapter(arrayListOf())
    private var isVisiable = false//当前fragment是否可见

    companion object {
        @JvmStatic
        fun newInstance() = CollectFra()
    }

    override fun onViewInited() {
        setEnableRefresh(false)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (position <= adapter.data.size - 1) {
                val bean = adapter.data[position]
                when (view.id) {
                    R.id.iv_head ->  StoreHomeAct.start(act, bean.id)
                    R.id.rl_more -> {//点击更多
                        // Rows of itemType 1 or 2 are the divider and "no followed stores"
                        // placeholders added in loadCollectionFinished, so they open no store.
                        if (bean.itemType == 1 || bean.itemType == 2) {//最后一条
                        } else {
                            StoreHomeAct.start(act, bean.id)
                        }
                    }
                    R.id.tv_is_collect -> {//关注
                        // On success the row moves to the top and is marked followed: it is
                        // removed at its old position and then inserted at index 0.
                        normalSub(
                            bindMain(normalApi.collectionStore(bean.id),this),
                            {
                                ToastUtil.normal("关注成功")
                                adapter.removeAt(position)
                                bean.is_collected = 1
                                adapter.addData(0, bean)
                            },
                            {
                               ToastUtil.normal("关注失败，请重试")
                            },
                            context = context,
                            isShowLoading = true
                        )
                    }
                    else -> {
                    }
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            when (bean.itemType) {
                1, 2 -> {//最后一条
                }
                else -> {
                    StoreHomeAct.start(act, bean.id)
                }
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This runs only when scrolling becomes idle, and it checks only the child
                    // views currently attached to the RecyclerView.
                    val count = rv.childCount
                    if (count > 0) {
                        for (i in 0 until count) {
                            rv?.getChildAt(i)?.let {
                                if (it.tag == null) return@let
                                val holder = it.tag as BaseViewHolder
                                // adapterPosition can be invalid while the layout is changing, and
                                // indexing with it throws, so that case is caught and the view is
                                // skipped.
                                val bean = try {
                                    adapter.data[holder.adapterPosition]
                                } catch (e: Exception) {
                                    null
                                }
                                // Only real merchant rows (itemType 0) carry products to report.
                                if (bean == null || bean.itemType != 0) return@let
                                val rect = Rect()
                                val view = holder.getView<View>(R.id.ll_goods_1)
                                view.getLocalVisibleRect(rect)
                                // skip items whose goods row is mostly out of view
                                if (!((rect.top > 0 && rect.top > view.height / 2 && rect.bottom == view.height)
                                    || (rect.top == 0 && rect.bottom < view.height / 2)
                                    || (rect.top < 0))
                                ) {
                                    // Each product in the row is reported with a 1-based
                                    // "row_product" key, e.g. adapter position 3 and its second
                                    // product give "4_2".
                                    bean.products.forEachIndexed { index2, it ->
                                        RecordBiz.goodsLook(
                                            "首页",
                                            "关注",
                                            "",
                                            "${holder.adapterPosition + 1}_${index2 + 1}",
                                            bean.id,
                                            bean.title,
                                            it.name,
                                            it.id
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        LiveEventBus.get("RefreshFragment", Boolean::class.java)
            .observe(this) { isScroll ->
                if (isVisiable) {
                    if (isScroll) {
                        refreshList()
                    }
                }
            }
        LiveEventBus.get("RecyclearScrollTop", Boolean::class.java).observe(this) {
            rv?.scrollToPosition(0)
        }
        loadListData()
    }


    /**
     * Stays false while followed-merchant pages are being read, and becomes true once that list is
     * exhausted, so later loads go to recommendations.
     */
    private var needLoadRecom = false

    /**
     * Clears both page counters and all rows and reloads from the followed list, because the
     * placeholders and recommendations depend on where that list ended.
     */
    private fun refreshList() {
        needLoadRecom = false
        lv?.showLoading()
        page = 1
        recomPage = 1
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        loadListData()
    }

    override fun loadListData() {
        // Once set, every further load-more call fetches recommendations instead.
        if (needLoadRecom) {//已经加载过被关注店铺的列表 了
            lv?.showContent()
            loadRecommendMerchant()
        } else {
            normalSub(
                bindMain(normalApi.collectMerchantList(page),act),
                {
                    lv?.showContent()
                    if (null != it.data) {
                        it.data?.forEach {
                            it.itemType = 0
                        }
                        loadSuccess(it.data)
                        adapter.collectNum = it.data!!.size
                        // A page with fewer than two items counts as the end of the followed list.
                        // For example, one returned item is shown, and then the divider and
                        // recommendations follow.
                        if (it.data?.size == 0 || it.data?.size!! < 2) {
                            loadCollectionFinished()
                        }
                    } else {
                        // A null payload is treated the same as an empty final page.
                        srl?.setNoMoreData(true)
                        srl?.finishLoadMore(true)
                        loadCollectionFinished()
                    }
                },
                {
                    // A failed request also moves on to recommendations instead of retrying the
                    // followed list.
                    loadCollectionFinished()
                }
            )
        }
    }

    /**
     * 加载完被关注的店铺列表了
     * */
    private fun loadCollectionFinished() {
        needLoadRecom = true
        // The "no followed stores" row (itemType 2) is added only when the followed list ended on
        // its first page.
        if (page == 1) adapter.addData(CollectMerchantBean(2))//没有关注的店铺
        adapter.addData(CollectMerchantBean(1))//分割线
        loadRecommendMerchant(true)
    }

    /**
     * Advances only after a non-empty page arrives, so an empty response leaves it unchanged and
     * marks no more data.
     */
    private var recomPage = 1//推荐店铺的页码

    private fun loadRecommendMerchant(resetPage: Boolean = false) {
        // Load-more is turned on so the footer can request further recommendation pages.
        srl?.setEnableLoadMore(true)
        // The parent's pull-to-refresh stays off while recommendations load; the result callbacks
        // turn it back on.
        parentFragment?.view?.findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableRefresh(false)
        normalSub(
            bindMain(normalApi.recommendMerchantList(recomPage),act),
            {
                if (null != it.data) {
                    it.data?.forEach {
                        it.itemType = 0
                    }
                    it.data?.let {
                        // The first page is added even when empty, and finishLoadMore is called
                        // either way. Later pages are added only when non-empty and also store
                        // lastId from their final item.
                        if (recomPage == 1) {
                            if (it.isNullOrEmpty()) {
                                srl?.setNoMoreData(true)
                            } else {
                                recomPage++
                                srl?.setNoMoreData(false)
                            }
                            adapter.addData(it)
                            srl?.finishLoadMore(true)
                        } else {
                            if (it.isNullOrEmpty()) {
                                srl?.setNoMoreData(true)
                            } else {
                                recomPage++
                                lastId = it.last().lastId
                                srl?.setNoMoreData(false)
                                adapter.addData(it)
                            }
                            srl?.finishLoadMore(true)
                        }
                    }
                } else {
                    srl?.setNoMoreData(true)
                    srl?.finishLoadMore(true)
                }
                // The parent's pull-to-refresh comes back on whether the result had data or not.
                parentFragment?.view?.findViewById<SmartRefreshLayout>(R.id.srl)
                    ?.setEnableRefresh(true)
            },
            {
                // On failure the footer finishes unsuccessfully and recomPage stays the same, so
                // the next load-more asks for the same page again.
                srl?.finishLoadMore(false)
                parentFragment?.view?.findViewById<SmartRefreshLayout>(R.id.srl)
                    ?.setEnableRefresh(true)
            }
        )
    }

    /**
     * The flag is updated from the base visibility callbacks, and only the RefreshFragment event
     * reads it.
     */
    override fun onInvisible() {
        super.onInvisible()
        isVisiable = false
    }

    override fun onVisible() {
        super.onVisible()
        isVisiable = true
    }
}
