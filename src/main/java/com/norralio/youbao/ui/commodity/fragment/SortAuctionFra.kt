/*
 * Shows three product lists for one category id in a ViewPager, with three header tabs that stay
 * in step with the visible page. initView reads the id, builds the pages, then sends both swipes
 * and tab taps into tabClick, which moves the pager and redraws the selection. Tab index 0, 1 and
 * 2 matches the page index in fragmentList, so header order and page order must change together.
 */
package com.norralio.youbao.ui.commodity.fragment

import a.tlib.base.BaseFragment
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import kotlinx.android.synthetic.main.fra_sort_auction.*
import kotlin.jvm.JvmStatic

//拍卖分类

class SortAuctionFra : BaseFragment() {

    override var layoutId = R.layout.fra_sort_auction

    var fragmentList = mutableListOf<Fragment>()

    var id = ""

    override fun initView() {

        // The id argument is required: a fragment created without newInstance has no such bundle
        // entry, and the !! throws here.
        id = arguments?.getString(ID)!!

        // Pages must exist before the adapter is built from fragmentList.
        initFragment()

        vp?.adapter = ViewPagerAdapter(childFragmentManager, fragmentList)

        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the header highlight in step when the user swipes.
                tabClick(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        ll_all?.setSingClick {
            tabClick(0)
        }

        ll_end?.setSingClick {
            tabClick(1)
        }

        ll_new?.setSingClick {
            tabClick(2)
        }

        // Starts on the first page with its tab highlighted.
        tabClick(0)
    }

    // 初始化
    private fun initFragment() {
        for (i in 0..2) {
            val fra = SortProductListFragment.newInstance("sort", i, id, true)
            fragmentList.add(fra)
        }
    }

    private fun tabClick(tab: Int) {

        // Moving to a different page fires onPageSelected, which calls tabClick again with the
        // same index; that inner call finds the page already current and only reapplies the
        // highlight.
        vp?.currentItem = tab

        // Clears all three tabs first so exactly one ends up selected.
        tabLayout()

        when (tab) {
            0 -> {
                tv_all?.isSelected = true
                ll_all_line?.isSelected = true
            }
            1 -> {
                tv_end?.isSelected = true
                ll_end_line?.isSelected = true
            }
            2 -> {
                tv_new?.isSelected = true
                ll_new_line?.isSelected = true
            }
        }
    }

    // 设置tablayout
    private fun tabLayout() {
        tv_all?.isSelected = false
        ll_all_line?.isSelected = false

        tv_end?.isSelected = false
        ll_end_line?.isSelected = false

        tv_new?.isSelected = false
        ll_new_line?.isSelected = false
    }

    companion object {
        const val ID = "id"

        @JvmStatic
        fun newInstance(id: String): SortAuctionFra {
            val fragment = SortAuctionFra()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf(ID to id))
            fragment.arguments = bundle
            return fragment
        }
    }
}
