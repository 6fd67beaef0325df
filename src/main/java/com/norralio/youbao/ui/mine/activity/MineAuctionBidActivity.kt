/*
 * Hosts three MineAuctionBidFragment pages behind a tab strip titled 全部, 进行中 and 已截拍. The INDEX
 * extra chooses the starting tab. currentFragment records the last position reported by the tab
 * listener.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntExtra
import android.app.Activity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.ui.mine.fragment.MineAuctionBidFragment
import kotlinx.android.synthetic.main.activity_mine_auction_bid.*

/**
 * 我的参拍
 */
class MineAuctionBidActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_mine_auction_bid
    var currentFragment = 0
    var index = 0
    // These titles pair with mFragments by position, so both lists must keep the same order.
    private val titles = arrayOf<String?>("全部", "进行中", "已截拍")
    override fun initView() {
        index = getIntExtra(INDEX, 0)

        setTitle("参拍")
        val mFragments = ArrayList<androidx.fragment.app.Fragment>()
        // The first newInstance argument matches the page position, but the second does not follow
        // it: positions 0, 1 and 2 pass 3, 1 and 2.
        mFragments.add(MineAuctionBidFragment.newInstance(0, 3))
        mFragments.add(MineAuctionBidFragment.newInstance(1, 1))
        mFragments.add(MineAuctionBidFragment.newInstance(2, 2))
        vp?.adapter = FragmentPageAdapter(supportFragmentManager, mFragments)
        stl?.setViewPager(vp, titles)
        // This runs after setViewPager so the pager is already attached; for example, start(act,
        // 2) opens on 已截拍.
        stl?.setCurrentTab(index)
        currentFragment = index
        stl?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Only a new selection updates the field; reselecting the current tab does
                // nothing.
                currentFragment = position
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    companion object {

        const val INDEX="index"
        @JvmStatic
        fun start(act: Activity,index:Int=0) {
            act.startActivity(IntentUtil.createIntent(act, MineAuctionBidActivity::class.java, INDEX to index))
        }
    }
}
