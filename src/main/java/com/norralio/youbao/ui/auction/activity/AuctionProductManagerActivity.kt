/*
 * Lists the seller's auction products under four tabs: in auction, closed, unsold and preview.
 * Each tab has its own AuctionProductManagerFragment. start puts the initial tab position into the
 * intent. initView wires the fragments to the pager and the tab strip, selects that tab, and then
 * tracks the selected tab in currentFragment.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntExtra
import android.app.Activity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.ui.auction.fragment.AuctionProductManagerFragment
import kotlinx.android.synthetic.main.activity_auction_product_manager.*

class AuctionProductManagerActivity : BaseActivity() {

    override var layoutId = R.layout.activity_auction_product_manager
    // The position of each title must match the fragment added at the same index in initView.
    private val titles = arrayOf("拍卖中", "已截拍", "已流拍", "预展中")
    var index=0
    var currentFragment = 0

    companion object {
        const val INDEX = "index"
        @JvmStatic
        fun start(act: Activity, index: Int = 0) {
            act.startActivity(IntentUtil.createIntent(act, AuctionProductManagerActivity::class.java, arrayOf(INDEX to index)))
        }
    }


    override fun initView() {
        // Defaults to the first tab when no extra was supplied.
        index = getIntExtra(INDEX,0)
        setTitle("商品管理")
        val list = mutableListOf<AuctionProductManagerFragment>()
        // Each fragment gets its tab position first, then a second value that differs per tab: 1,
        // 2, 4 and 8 for tabs 0 to 3.
        list.add(AuctionProductManagerFragment.newInstance(0,1))
        list.add(AuctionProductManagerFragment.newInstance(1,2))
        list.add(AuctionProductManagerFragment.newInstance(2,4))
        list.add(AuctionProductManagerFragment.newInstance(3,8))
        vp?.adapter = FragmentPageAdapter(supportFragmentManager, list)//给ViewPager设置适配器
        stl?.setViewPager(vp, titles) //将TabLayout和ViewPager关联起来。
        // Set after the pager is attached to the strip. It is mirrored into currentFragment
        // because the listener below only takes effect once registered.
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
