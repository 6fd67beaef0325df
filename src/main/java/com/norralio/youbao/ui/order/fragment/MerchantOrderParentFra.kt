/*
 * Merchant-side two-tab page that uses the same layout and titles as the buyer page. Both tabs are
 * MerchantOrderFragment instances for the same type, told apart only by a second argument of 0 or
 * 1. newInstance stores type, and initView reads it and binds the pager and tabs. A sticky
 * "index_to_unpaid" event selects tab index 1.
 */
package com.norralio.youbao.ui.order.fragment

import a.tlib.base.BaseFragment
import a.tlib.base.FragmentPageAdapter
import a.tlib.utils.IntentUtil
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R

class MerchantOrderParentFra : BaseFragment() {

    companion object {
        const val TYPE = "type"

        @JvmStatic
        fun newInstance(type: Int): MerchantOrderParentFra {
            val fragment = MerchantOrderParentFra()
            val pairs = Pair(TYPE, type)
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, pairs)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val titles = arrayOf("一口价", "拍卖")
    override var layoutId: Int = R.layout.fragment_auction_one_price
    var type = 4

    override fun initView() {
        type = arguments!!.getInt(TYPE)
        val fragList = ArrayList<Fragment>()
        // The list order must follow titles: argument 0 goes with the first title and 1 with the
        // second.
        fragList.add(MerchantOrderFragment.newInstance(type, 0))
        fragList.add(MerchantOrderFragment.newInstance(type, 1))

        view?.findViewById<ViewPager>(R.id.vp_child)?.adapter =
            FragmentPageAdapter(childFragmentManager, fragList)
        view?.findViewById<SlidingTabLayout>(R.id.stl)?.setViewPager(view?.findViewById<ViewPager>(R.id.vp_child), titles)

        // The observation is sticky and tied to this fragment's lifecycle; the Boolean value is
        // ignored and only the tab switch happens.
        LiveEventBus.get("index_to_unpaid", Boolean::class.java).observeSticky(this) {
            view?.findViewById<SlidingTabLayout>(R.id.stl)?.currentTab = 1
        }
    }
}
