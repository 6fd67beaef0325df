/*
 * A bottom dialog with height scale 0.7 that shows the current store's cover and name above three
 * tabbed product pages. initView fills the header from UserBiz.getStoreData() and binds the
 * fragments in fraList to a view pager. The tab strip then labels those pages by index from
 * titleList, so both lists must keep the same order and length.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.base.BaseFragment
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.load
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.live.anchor.fragment.LiveAnchorAuctionFra
import com.norralio.youbao.ui.live.anchor.fragment.LiveAnchorHideFra
import com.norralio.youbao.ui.live.anchor.fragment.LiveAnchorOnePriceFra
import kotlinx.android.synthetic.main.dia_live_anchor_goods.*

/**
 *
 *  主播端商品展示列表
 */
class LiveAnchorGoodsDia : BaseLDialog<LiveAnchorGoodsDia>() {


    override var layoutId: Int = R.layout.dia_live_anchor_goods

    override fun initView(view: View) {
        // If no store data exists, the safe calls pass null for both the cover and the name.
        iv_user.load(this, UserBiz.getStoreData()?.cover, userCommonOptions)
        tv_user_name.text = UserBiz.getStoreData()?.title
        fraList.add(LiveAnchorOnePriceFra.newInstance())
        fraList.add(LiveAnchorAuctionFra.newInstance())
        fraList.add(LiveAnchorHideFra.newInstance())
        // childFragmentManager is used because the pages are hosted inside this dialog fragment.
        vp?.adapter = ViewPagerAdapter(childFragmentManager, fraList)
        stl?.setViewPager(vp, titleList)
    }

    var fraList = mutableListOf<BaseFragment>()
    var titleList = arrayOf("一口价", "竞拍", "未展示")

    companion object {
        @JvmStatic
        fun newInstance() = LiveAnchorGoodsDia()
    }

    // The style is set in init, so it is in place before the dialog is first shown.
    init {
        setBottomStyle()
        setBackgroundLight()
        setBackgroundDrawableRes(0)
        setHeightScale(0.7f)
    }


}
