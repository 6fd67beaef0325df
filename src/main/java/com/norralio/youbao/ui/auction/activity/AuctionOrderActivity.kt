/*
 * Shows auction orders as three swipeable tabs titled unpaid, paid and expired, each backed by its
 * own AuctionOrderFragment. start puts the wanted tab position into the intent under INDEX.
 * initView reads that position, builds the pager and the tab strip, selects that tab, and keeps
 * currentFragment in step with later tab selections.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntExtra
import android.app.Activity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.ui.auction.fragment.AuctionOrderFragment
import kotlinx.android.synthetic.main.activity_auction_product_manager.*

class AuctionOrderActivity : BaseActivity() {

    override var layoutId = R.layout.activity_auction_product_manager
    // The order must match the fragment list built in initView, because setViewPager pairs titles
    // with pages by position.
    private val titles = arrayOf("未付款", "已付款", "已过期")
    var index=0
    var currentFragment = 0

    companion object {
        const val INDEX = "index"
        @JvmStatic
        fun start(act: Activity, index: Int = 0) {
            act.startActivity(IntentUtil.createIntent(act, AuctionOrderActivity::class.java, arrayOf(INDEX to index)))
        }
    }


    override fun initView() {
        // Defaults to the first tab when the caller gave no extra.
        index = getIntExtra(INDEX,0)
        setTitle("拍卖订单")
        val list = mutableListOf<AuctionOrderFragment>()
        list.add(AuctionOrderFragment.newInstance(0,0))
        list.add(AuctionOrderFragment.newInstance(1,1))
        list.add(AuctionOrderFragment.newInstance(2,2))
        vp?.adapter = FragmentPageAdapter(supportFragmentManager, list)//给ViewPager设置适配器
        stl?.setViewPager(vp, titles) //将TabLayout和ViewPager关联起来。
        // This is set after setViewPager so the strip already has its pages. The value is also
        // copied into currentFragment by hand because the listener is only registered afterwards.
        stl?.currentTab = index
        currentFragment = index
        stl?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentFragment = position
            }
            override fun onTabReselect(position: Int) {
            }
        })
    }


}
