/*
 * Hosts three auction-management tabs in a child ViewPager. Each tab is an
 * AuctionProductManagerFragment built with the same unAuth flag, which is read back from the
 * UNAUTH argument that newInstance writes (default false).
 */
package com.norralio.youbao.ui.mine.fragment

import a.tlib.base.BaseFragment
import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanArgument
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.ui.auction.fragment.AuctionProductManagerFragment
import kotlinx.android.synthetic.main.fragment_auction.*

class AuctionFragment : BaseFragment() {
    private val titles = arrayOf("拍卖中", "已截拍", "预展中")
    var unAuth=false;

    override fun initView() {
        unAuth=getBooleanArgument(UNAUTH)

        val pageList = mutableListOf<Fragment>()
        // Each page gets its tab index and a status code. The pages must stay in the order of
        // titles (拍卖中, 已截拍, 预展中), because the tab strip labels pages by position.
        pageList.add(AuctionProductManagerFragment.newInstance(0,1, unAuth))
        pageList.add(AuctionProductManagerFragment.newInstance(1,2, unAuth))
        pageList.add(AuctionProductManagerFragment.newInstance(2,8, unAuth))

        // childFragmentManager is used because these pages are nested inside this fragment.
        vp_child?.adapter = FragmentPageAdapter(childFragmentManager, pageList)
        stl_child.setViewPager(vp_child, titles)
    }

    companion object {
        const val UNAUTH="unauth"
        @JvmStatic
        fun newInstance(unAuth:Boolean=false): AuctionFragment {
            val fra = AuctionFragment()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(UNAUTH to unAuth))
            fra.arguments = bundle
            return fra
        }
    }

    override var layoutId: Int =R.layout.fragment_auction
}
