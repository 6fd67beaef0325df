/*
 * Shows search results for one word as three swipeable pages, each a SortProductListFragment built
 * with the word from the arguments and an index from 0 to 2. Swiping the ViewPager and clicking
 * any of the three tab rows both go through tabClick. tabClick moves the pager, clears every tab
 * highlight, then highlights the chosen tab's text and underline. Create the fragment through
 * newInstance, because initFragment reads the word with !! and throws if it is absent.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseFragment
import a.tlib.base.FragmentPageAdapter
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.ui.commodity.fragment.SortProductListFragment

class SearchAuctionFra : BaseFragment() {
    var fragmentList: MutableList<SortProductListFragment> = mutableListOf()

    override var layoutId = R.layout.fra_sort_auction

    override fun initView() {
        initFragment()

        view?.findViewById<ViewPager>(R.id.vp)?.adapter =
            FragmentPageAdapter(childFragmentManager, fragmentList)

        view?.findViewById<ViewPager>(R.id.vp)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tabClick(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        view?.findViewById<LinearLayout>(R.id.ll_all)?.setSingClick { tabClick(0) }
        view?.findViewById<LinearLayout>(R.id.ll_end)?.setSingClick { tabClick(1) }
        view?.findViewById<LinearLayout>(R.id.ll_new)?.setSingClick { tabClick(2) }
        // Highlights the first tab at start, matching the pager's initial page 0.
        tabClick(0)
    }

    private fun initFragment() {
        // Adds pages for i = 0, 1 and 2: after adding i = 2, the check 3 > 2 breaks the loop, so
        // there are exactly three pages, one per tab.
        var i = 0
        while (true) {
            fragmentList.add(
                SortProductListFragment.newInstance("search", i, arguments?.getString(WORD)!!, true)
            )
            if (i + 1 > 2) {
                break
            }
            i++
        }
    }

    private fun tabClick(tab: Int) {
        view?.findViewById<ViewPager>(R.id.vp)?.currentItem = tab
        // Clears all highlights before setting one, so only the current tab stays highlighted.
        tabLayout()
        // Any tab other than 0, 1 or 2 leaves every tab cleared.
        when (tab) {
            0 -> {
                view?.findViewById<RTextView>(R.id.tv_all)?.isSelected = true
                view?.findViewById<RLinearLayout>(R.id.ll_all_line)?.isSelected = true
            }

            1 -> {
                view?.findViewById<RTextView>(R.id.tv_end)?.isSelected = true
                view?.findViewById<RLinearLayout>(R.id.ll_end_line)?.isSelected = true
            }

            2 -> {
                view?.findViewById<RTextView>(R.id.tv_new)?.isSelected = true
                view?.findViewById<RLinearLayout>(R.id.ll_new_line)?.isSelected = true
            }
        }
    }

    private fun tabLayout() {
        view?.findViewById<RTextView>(R.id.tv_all)?.isSelected = false
        view?.findViewById<RLinearLayout>(R.id.ll_all_line)?.isSelected = false

        view?.findViewById<RTextView>(R.id.tv_end)?.isSelected = false
        view?.findViewById<RLinearLayout>(R.id.ll_end_line)?.isSelected = false

        view?.findViewById<RTextView>(R.id.tv_new)?.isSelected = false
        view?.findViewById<RLinearLayout>(R.id.ll_new_line)?.isSelected = false
    }

    companion object {

        const val WORD = "word"

        @JvmStatic
        fun newInstance(word: String): SearchAuctionFra {
            val fragment: Fragment = SearchAuctionFra()
            val bundle = Bundle()
            // Stores the word under WORD, the key that initFragment reads back.
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(WORD to word))
            fragment.arguments = bundle
            return fragment as SearchAuctionFra
        }

    }
}
