/*
 * Two-tab order page: a fixed-price order list and an auction list sit in a ViewPager under a
 * SlidingTabLayout. newInstance stores flag and type in the arguments, and initView reads them
 * back, builds both child fragments and binds the tabs. A sticky "index_to_unpaid" event switches
 * to the second tab.
 */
package com.norralio.youbao.ui.order.fragment

import a.tlib.base.BaseFragment
import a.tlib.utils.IntentUtil
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter

class AuctionAndOncePriceFragment : BaseFragment() {

    override var layoutId: Int = R.layout.fragment_auction_one_price
    private val titles = arrayOf("一口价", "拍卖")
    var flag:Int = 0
    var type = 4

    companion object {
        const val FLAG = "flag"
        const val TYPE = "type"

        @JvmStatic
        fun newInstance(flag: Int, type: Int): AuctionAndOncePriceFragment {
            val fragment = AuctionAndOncePriceFragment()
            val pairs = Pair(FLAG, flag)
            val pairs2 = Pair(TYPE, type)
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, pairs,pairs2)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        // The !! means the fragment must be created through newInstance; getInt returns 0 when a
        // key is absent.
        flag = arguments!!.getInt(FLAG)
        type = arguments!!.getInt(TYPE)
        var fragList = ArrayList<Fragment>()
        fragList.add(MyOrderFragment.newInstance(flag,type))
        // The auction list ignores the passed type and gets 4 when flag is 0, else 0; for example,
        // newInstance(0, 2) gives the order list 2 and the auction list 4.
        fragList.add(MyAuctionFragment.newInstance(flag,if (flag == 0) 4 else 0))

        view?.findViewById<ViewPager>(R.id.vp_child)?.adapter =
                FragmentPageAdapter(childFragmentManager, fragList)
        view?.findViewById<SlidingTabLayout>(R.id.stl)?.setViewPager(view?.findViewById<ViewPager>(R.id.vp_child), titles)

        // Because the observation is sticky, an event posted before this fragment started
        // observing is still delivered; the Boolean payload is ignored.
        LiveEventBus.get("index_to_unpaid",Boolean::class.java).observeSticky(this){
            view?.findViewById<SlidingTabLayout>(R.id.stl)?.currentTab = 1
        }
    }
}
