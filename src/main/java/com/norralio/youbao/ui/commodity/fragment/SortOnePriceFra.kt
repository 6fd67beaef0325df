/*
 * Shows three product lists for one category id in a ViewPager, with header tabs for all, new and
 * price, where repeated taps on price flip its sort order. Swipes and taps both go through
 * tabClick, but only taps pass isClick = true, and only taps change the price order. The order is
 * kept in priceType and pushed into the third page with setSortType each time the price tab is
 * tapped.
 */
package com.norralio.youbao.ui.commodity.fragment

import a.tlib.base.BaseFragment
import a.tlib.utils.IntentUtil
import a.tlib.utils.getDrawable
import a.tlib.utils.setSingClick
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import kotlinx.android.synthetic.main.fra_sort_one_price.*
import kotlin.jvm.JvmStatic

/**
 * description: 一口价
 */
class SortOnePriceFra : BaseFragment() {

    override var layoutId = R.layout.fra_sort_one_price

    var fragmentList = mutableListOf<Fragment>()

    /**
     * Last tab tapped, or last page swiped to other than price; tells a repeated price tap apart
     * from a first one.
     */
    var preTab = 0
    var id = ""

    var priceSort = false
    /**
     * Order sent to the price page, "asc" or "desc"; a first tap on price always resets it to
     * "asc".
     */
    var priceType = "asc"

    override fun initView() {

        // Required argument: without it the !! throws.
        id = arguments?.getString(ID)!!

        initFragment()

        vp?.adapter = ViewPagerAdapter(childFragmentManager, fragmentList)

        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tabClick(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        ll_all?.setSingClick {
            tabClick(0, true)
        }

        ll_new?.setSingClick {
            tabClick(1, true)
        }

        ll_price?.setSingClick {
            tabClick(2, true)
        }

        tabClick(0)
    }

    // 初始化
    private fun initFragment() {
        for (i in 0..2) {
            val fra = SortProductListFragment.newInstance("sort", i, id, false)
            fragmentList.add(fra)
        }
    }

    private fun tabClick(tab: Int, isClick: Boolean = false) {

        // On a tap that changes page, this fires onPageSelected and a nested tabClick(tab, false)
        // before the sort logic below runs; the nested call leaves priceType and preTab untouched.
        vp?.currentItem = tab

        tabLayout()

        when (tab) {
            0 -> {
                tv_all?.isSelected = true
                ll_all_line?.isSelected = true
            }
            1 -> {
                tv_new?.isSelected = true
                ll_new_line?.isSelected = true
            }
            2 -> {
                if (isClick) {
                    // Example: from tab 0, tapping price sets asc with the top-down icon and
                    // preTab 2; a second tap gives desc, a third asc again.
                    if (preTab == tab) {// 如果和上次点击的item一样进行反向排序
                        if (priceType == "asc") {
                            priceType = "desc"
                            tv_price.helper.setIconNormalRight(getDrawable(R.drawable.ic_goods_down_top))
                        } else {
                            priceType = "asc"
                            tv_price.helper.setIconNormalRight(getDrawable(R.drawable.ic_goods_top_down))
                        }
                    } else {
                        priceType = "asc"
                        tv_price.helper.setIconNormalRight(getDrawable(R.drawable.ic_goods_top_down))
                    }

                    (this.fragmentList[2] as SortProductListFragment).setSortType(priceType)
                }
                tv_price?.isSelected = true
                ll_price_line?.isSelected = true

            }
        }

        // Swipes onto the price page do not record preTab, so a tap on price after swiping there
        // still counts as a first tap and resets to asc instead of reversing.
        if (tab != 2 || isClick) {
            preTab = tab
        }
    }

    // 设置tablayout
    private fun tabLayout() {
        tv_all?.isSelected = false
        ll_all_line?.isSelected = false

        tv_new?.isSelected = false
        ll_new_line?.isSelected = false

        tv_price?.isSelected = false
        ll_price_line?.isSelected = false
    }


    companion object {
        const val ID = "id"

        @JvmStatic
        fun newInstance(id: String): SortOnePriceFra {
            val fragment = SortOnePriceFra()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf(ID to id))
            fragment.arguments = bundle
            return fragment
        }
    }
}
