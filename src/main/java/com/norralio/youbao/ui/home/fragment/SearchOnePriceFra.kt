/*
 * Shows three SortProductListFragment pages in a ViewPager, all built from the search word in the
 * arguments, and keeps a three-tab header in step with the pager. Swipes and header clicks both go
 * through tabClick, which clears every highlight, marks the chosen tab and moves the pager.
 * Clicking the price tab again after it was the last clicked tab flips priceType between asc and
 * desc, swaps the arrow icon and passes the order to the third page's sortType.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseFragment
import a.tlib.utils.IntentUtil
import a.tlib.utils.getDrawable
import a.tlib.utils.setSingClick

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import com.norralio.youbao.ui.commodity.fragment.SortProductListFragment
import kotlinx.android.synthetic.main.fra_sort_one_price.*

/**
 * 搜索结果页：综合 / 最新 / 价格排序
 */

class SearchOnePriceFra : BaseFragment() {
    companion object {
        const val WORD = "word"

        /**
         * Stores the word under WORD; initFragment reads it back with !!, so a fragment built
         * without it fails when its pages are made.
         */
        @JvmStatic
        fun newInstance(word: String): SearchOnePriceFra {
            val fragment = SearchOnePriceFra()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf(WORD to word))
            fragment.arguments = bundle
            return fragment
        }
    }
    override var layoutId: Int = R.layout.fra_sort_one_price
    var fragmentList = mutableListOf<BaseFragment>()
    // Last tab that counts for the price toggle.
    var preTab = 0
    var priceType = "asc"
    var priceSort = false
    override fun initView() {
        initFragment()
        vp?.adapter = ViewPagerAdapter(childFragmentManager, fragmentList)
        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabClick(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        ll_all?.setSingClick{ tabClick(0,true) }
        ll_new?.setSingClick{ tabClick(1,true) }
        ll_price?.setSingClick{ tabClick(2,true) }
        // Marks the first tab without counting it as a click, so the price order stays unchanged.
        tabClick(0)
    }

    private fun initFragment() {
        for (i in 0..2) {
            // Each page gets its index 0..2 and the same word; index 2 is later cast to set its
            // sortType.
            fragmentList.add(SortProductListFragment.newInstance("search", i, arguments?.getString(WORD)!!, false))
        }
    }

    private fun tabClick(tab: Int, isClick: Boolean = false) {
        // Changing the page fires onPageSelected, which re-enters tabClick with isClick false;
        // that inner call only redraws the highlights.
        vp?.currentItem = tab
        tabLayout()
        when (tab) {
            0 -> {
                tv_all?.setSelected(true)
                ll_all_line?.setSelected(true)
            }
            1 -> {
                tv_new?.setSelected(true)
                ll_new_line?.setSelected(true)
            }
            2 -> {
                if (isClick) {
                    // Example: clicking price after tab 0 sets asc; a second click gives desc with
                    // the down-top icon; a third gives asc again.
                    if (preTab == tab) {
                        priceType = if (priceType == "asc") "desc" else "asc"
                        tv_price?.helper?.setIconNormalRight(getDrawable(if(priceType == "desc")  R.drawable.ic_goods_down_top else R.drawable.ic_goods_top_down))
                    } else {
                        priceType = "asc"
                        tv_price?.helper?.setIconNormalRight(getDrawable(R.drawable.ic_goods_top_down))
                    }
                    (fragmentList[2] as SortProductListFragment).sortType = priceType
                }
                tv_price?.setSelected(true)
                ll_price_line?.setSelected(true)
            }
        }
        // Swiping onto page 2 leaves preTab unchanged, so the next price click resets the order to
        // asc instead of flipping it.
        if (tab != 2 || isClick) {
            preTab = tab
        }
    }


    private fun tabLayout() {
        tv_all?.setSelected(false)
        ll_all_line?.setSelected(false)
        tv_new?.setSelected(false)
        ll_new_line?.setSelected(false)
        tv_price?.setSelected(false)
        ll_price_line?.setSelected(false)
    }
}
