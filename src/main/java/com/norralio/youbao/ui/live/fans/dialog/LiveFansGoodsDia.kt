/*
 * Shows the live-room goods dialog. A header shows the merchant logo and name from PlayLiveVM.
 * Below it, a ViewPager holds a one-price fragment and an auction fragment, switched by a sliding
 * tab strip. newInstance stores the anchor ID in the arguments and initView reads it back.
 */
package com.norralio.youbao.ui.live.fans.dialog

import a.tlib.base.BaseFragment
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringArgument
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.load
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.flyco.tablayout.SlidingTabLayout
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import com.norralio.youbao.bean.TabEntity
import com.norralio.youbao.ui.live.fans.fragment.LiveFanOnePriceFra
import com.norralio.youbao.ui.live.fans.fragment.LiveFansAuctionFra
import com.norralio.youbao.ui.live.fans.viewModel.PlayLiveVM

class LiveFansGoodsDia:BaseLDialog<LiveFansGoodsDia>() {

    override val layoutId: Int = R.layout.dia_live_fans_goods

    companion object {
        /**
         * Key used both when newInstance writes the anchor ID and when initView reads it.
         */
        private val ANCHORID = "anchorID"
       @JvmStatic
       fun newInstance(anchorID:String) = LiveFansGoodsDia().apply {
           val bundle = Bundle()
           IntentUtil.fillBundleArguments(bundle, arrayOf(ANCHORID to anchorID))
           arguments = bundle
        }
    }

    lateinit var vm : PlayLiveVM
    /**
     * Holds an empty string until initView reads the value stored by newInstance.
     */
    var anchorID:String = ""
    init {
        setBottomStyle()
        setBackgroundLight()
        setBackgroundDrawableRes(0)
        setHeightScale(0.7f)
    }


    val tabList : MutableList<TabEntity> = arrayListOf()
    var fraList : MutableList<BaseFragment> = mutableListOf()
    var titleList = arrayOf("一口价","竞拍")
    override fun initView(view: View) {
         vm = vita.with(VitaOwner.Multiple(this)).getViewModel<PlayLiveVM>()
          anchorID = getStringArgument(ANCHORID)

        requireView().findViewById<ImageView>(R.id.iv_user).load(
                this,
                vm.liveData.merchant.logo,
                userCommonOptions
        )
        requireView().findViewById<TextView>(R.id.tv_user_name).text= vm.liveData.merchant.title

        // The order of the fragments sets the page order: page 0 is one-price and page 1 is
        // auction, which matches the order of titleList.
        fraList.add(LiveFanOnePriceFra.newInstance())
        fraList.add(LiveFansAuctionFra.newInstance())
        requireView().findViewById<ViewPager>(R.id.vp)?.adapter= ViewPagerAdapter(childFragmentManager,fraList)
        // The tab strip labels pages by position from titleList, so its two titles must stay
        // aligned with the two fragments added above.
        requireView().findViewById<SlidingTabLayout>(R.id.stl)?.setViewPager(requireView().findViewById<ViewPager>(R.id.vp), titleList )
    }
}
