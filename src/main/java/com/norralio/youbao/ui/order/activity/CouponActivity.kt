/*
 * Hosts three coupon lists as swipeable tabs. initView creates one CouponFragment per status (1,
 * 2, 3) and gives them to a ViewPager through FragmentPageAdapter. It then binds the
 * SlidingTabLayout to that pager using titles.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.ui.order.fragment.CouponFragment
import kotlin.jvm.JvmStatic

class CouponActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, CouponActivity::class.java, arrayOf()))
        }

    }

    override val layoutId = R.layout.act_coupon
    /**
     * Tab labels by index, meaning "to use", "used" and "expired". Their order must match the
     * fragment order in initView, and their count must match the page count.
     */
    private val titles = arrayOf("待使用", "已使用", "已过期")

    override fun initView() {
        setTitle("优惠券")
        val list = ArrayList<CouponFragment>()
        // The status argument pairs with titles: 1 goes with index 0, 2 with index 1 and 3 with
        // index 2.
        list.add(CouponFragment.newInstance(1))
        list.add(CouponFragment.newInstance(2))
        list.add(CouponFragment.newInstance(3))
        findViewById<ViewPager>(R.id.vp)?.setAdapter(FragmentPageAdapter(supportFragmentManager, list))
        // This runs after the pager's adapter is set, so the tab layout can read the three pages
        // it labels.
        findViewById<SlidingTabLayout>(R.id.stl)?.setViewPager(findViewById(R.id.vp), titles)
    }


}
