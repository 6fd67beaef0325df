/*
 * Shows a two-pane category screen: a left list of categories and a right list with the same
 * categories, led by a header row when banner data exists. initView sets up the adapters, the
 * scroll linking and the search entry, then loads the categories. The category response fills the
 * left list and starts a banner request that builds the right list. A left tap scrolls the right
 * list, and scrolling the right list moves and highlights the left list. isClickLeftSort keeps
 * scrolling caused by a tap from changing the tapped highlight.
 */
package com.norralio.youbao.ui.commodity.fragment

import a.tlib.base.BaseFragment
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.widget.TRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.ruffian.library.widget.RLinearLayout
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LeftSortBean
import com.norralio.youbao.ui.commodity.adapter.LeftSortAdapter
import com.norralio.youbao.ui.commodity.adapter.RightSortAdapter
import com.norralio.youbao.ui.home.activity.GoodSearchActivity

class CommoditySortFragment : BaseFragment() {


    override var layoutId: Int = R.layout.fragment_commondity_sort
    private var leftAdapter = LeftSortAdapter()
    private var rightAdapter = RightSortAdapter()
    /**
     * True while the right list moves because of a left tap, and cleared by any touch on the right
     * list.
     */
    private var isClickLeftSort = false
    /**
     * Rows for the right list: one header row first, then every category.
     */
    private val rightData = mutableListOf<LeftSortBean>()

    companion object {
        @JvmStatic
        fun newInstance(): CommoditySortFragment {
            return CommoditySortFragment()
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun initView() {
        setSortView()
        scrollLinkEvent()

        //获取分类数据
        loadSortDataList()

        // The tap fetches the search style first and opens the search page with its cate value.
        view?.findViewById<RLinearLayout>(R.id.ll_search)?.setSingClick{
            normalSub(normalApi.searchStyle().bindMain(act),{
                GoodSearchActivity.start(act,it.data!!.cate)
            })
        }
    }

    /**
     * 左右联动
     */
    private fun scrollLinkEvent() {
        val manager = requireView().findViewById<TRecyclerView>(R.id.rv_sec_sort).layoutManager as LinearLayoutManager
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            isClickLeftSort = true
            leftAdapter.setChoose(position)
            // When rightAdapter.list is non-empty the right list has a header row, so left index 2
            // maps to right row 3. Without the header the indices match.
            manager.scrollToPositionWithOffset(if (rightAdapter.list.isNotEmpty()) position + 1 else position, 0)
        }

        view?.findViewById<TRecyclerView>(R.id.rv_sec_sort)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val index = manager.findFirstVisibleItemPosition()
                // For example, first visible right row 3 with a header scrolls the left list to 2.
                // Row 0 triggers nothing.
                if (index > 0) {
                    view?.findViewById<TRecyclerView>(R.id.rv_sort)
                        ?.smoothScrollToPosition(if (rightAdapter.list.isNotEmpty()) index - 1 else index)
                    // The left list still follows the scroll, but a tap-driven scroll keeps the
                    // tapped highlight.
                    if (isClickLeftSort) return
                    leftAdapter.setChoose(if (rightAdapter.list.isNotEmpty()) index - 1 else index)
                }
            }
        })

        view?.findViewById<TRecyclerView>(R.id.rv_sec_sort)?.setOnTouchListener { v, event ->
            isClickLeftSort = false
            // Returning false leaves the touch to the RecyclerView, so the user can still scroll
            // it.
            false
        }
        // Retry reruns the whole load, starting with the loading state.
        view?.findViewById<LoadView>(R.id.lv)?.setOnRetryClickListener {
            loadSortDataList()
        }
    }

    private fun setSortView() {
        view?.findViewById<TRecyclerView>(R.id.rv_sort)?.adapter = leftAdapter
        view?.findViewById<TRecyclerView>(R.id.rv_sort)?.layoutManager = LinearLayoutManager(act)
        view?.findViewById<TRecyclerView>(R.id.rv_sec_sort)?.adapter = rightAdapter
        view?.findViewById<TRecyclerView>(R.id.rv_sec_sort)?.layoutManager = LinearLayoutManager(act)
    }


    /**
     * 加载分类
     */
    private fun loadSortDataList() {
        view?.findViewById<LoadView>(R.id.lv)?.showLoading()
        normalSub(normalApi.getSortList().bindMain(act),{
            // Null data shows the empty state and builds neither list.
            if (it.data == null) {
               view?.findViewById<LoadView>(R.id.lv)?.showEmpty()
                return@normalSub
            }
            view?.findViewById<LoadView>(R.id.lv)?.showContent()
            it.data?.let { list ->
                list.firstOrNull()?.selet = true
                leftAdapter.setList(list)
                setRightSortData(list)
            }

        },{
            view?.findViewById<LoadView>(R.id.lv)?.showError()
        })

    }

    private fun setRightSortData(data: List<LeftSortBean>) {
        normalSub(normalApi.commoditySortBanner("cate_top").bindMain(this),{
            it.data?.let { it1 ->
                rightData.add(LeftSortBean("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1607571448&di=a31613a710349457770b2e1f82e2da33&src=http://pic.baike.soso.com/p/20140404/20140404162218-746075956.jpg",0))
                for (item in data) {
                    // Category rows get position 1, while the header row is built with 0.
                    item.position = 1
                    rightData.add(item)
                }
                // The banner entries stored here are what the handlers test to decide the one-row
                // offset.
                rightAdapter.list = it1.cate_top

                //删除多余第一项
                if(it1.cate_top.isEmpty()){
                    rightData.removeAt(0)
                }
                rightAdapter.setList(rightData)
            }
        })
    }
}
