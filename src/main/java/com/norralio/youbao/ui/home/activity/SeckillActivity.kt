/*
 * Hosts a three-page ViewPager of SeckillFragment pages under a tab strip, with a share button
 * that only shows a toast. initView builds the fragments before the adapter is attached. The page
 * listener stores the selected index in currentFragment. The app bar offset listener reads that
 * index to reach the visible fragment's srl.
 */
package com.norralio.youbao.ui.home.activity

import a.tlib.base.BaseActivity
import a.tlib.base.BaseFragment
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getcolor
import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import com.norralio.youbao.ui.home.fragment.SeckillFragment
import kotlinx.android.synthetic.main.activity_seckill.*

class SeckillActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_seckill

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, SeckillActivity::class.java))
        }
    }

    var fragments: MutableList<BaseFragment> = mutableListOf()
    // Tab titles, paired with the pages by position, so their count must match the three fragments
    // built in initFragment.
    var titleList: Array<String> = arrayOf("推荐", "一口价", "关注")
    var currentFragment: Int = 0;

    override fun initView() {
        setTitle("限时秒杀")
        setRightClick(R.drawable.ic_seckill_share) {
            ToastUtil.normal("点击了分享")
        }
        initFragment()
        vp.adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                currentFragment = position;
            }

        })
        // With three pages, a limit of 2 keeps every fragment alive whichever tab is selected.
        vp.offscreenPageLimit = 2
        stl?.setViewPager(vp, titleList)
        app_bar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val maxHeight = ctl?.height!!
            // verticalOffset is 0 when the bar is fully expanded and goes negative as it
            // collapses. For example, height 300 at offset -297 gives 3, which is under 5, so the
            // strip turns white.
            val i = maxHeight + verticalOffset
            stl?.setBackgroundColor(getcolor(if (i < 5) R.color.white else R.color.color_f5f5f5))
            // The cast holds because initFragment only adds SeckillFragment instances.
            val fragment = fragments[currentFragment] as SeckillFragment
            fragment.srl?.isEnabled = true
        })
    }


    private fun initFragment() {
        var i = -1
        // The post-increment tests -1, 0 and 1, then adds pages with indices 0, 1 and 2, so
        // exactly three fragments are created.
        while (i++ <= 1) {
            fragments.add(SeckillFragment.newInstance(i))
        }
    }

}
