/*
 * Shows four bundled guide images as pages in an XBanner. The next button appears only on the last
 * page; tapping it opens MainActivity and finishes this activity.
 */
package com.norralio.youbao.ui.main

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.hide
import a.tlib.utils.setSingClick
import a.tlib.utils.show

import android.app.Activity
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.stx.xhb.androidx.entity.LocalImageInfo
import com.norralio.youbao.R
import kotlinx.android.synthetic.main.activity_guideinfo.*

import java.util.ArrayList

class GuideActivity : BaseActivity() {

    override var layoutId = R.layout.activity_guideinfo

    companion object{
        @JvmStatic
        fun start(act:Activity){

            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    GuideActivity::class.java
                )
            )
        }
    }

    override fun initView() {
        val guideList = ArrayList<LocalImageInfo>()

        // The order of these adds is the page order, so guide_one is page 0 and guide_for is page
        // 3.
        guideList.add(LocalImageInfo(R.drawable.guide_one ))
        guideList.add(LocalImageInfo(R.drawable.guide_two ))
        guideList.add(LocalImageInfo(R.drawable.guide_three ))
        guideList.add(LocalImageInfo(R.drawable.guide_for ))

        xbanner.setBannerData(guideList)
        xbanner.loadImage { banner, model, view, position ->
            (view as ImageView).setImageResource((model as LocalImageInfo).xBannerUrl as Int)
        }
        xbanner.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // With four images realCount is 4, so only position 3 shows the button, and
                // swiping back to 0–2 hides it again.
                if (position == xbanner.realCount - 1) {
                    tv_next.show()
                } else {
                    tv_next.hide()
                }

            }
        })


        tv_next.setSingClick {
            MainActivity.start(this)
            // Finishing here means back from MainActivity does not return to the guide.
            finish()
        }
    }
}
