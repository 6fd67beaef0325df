/*
 * Paged coupon list filtered by a state value taken from the arguments. It reloads whenever the
 * fragment becomes visible and hands each page to BaseRVFra's loadSuccess.
 */
package com.norralio.youbao.ui.order.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.os.Bundle
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.CouponBean
import com.norralio.youbao.ui.order.adapter.CouponAdapter
import com.norralio.youbao.R

/**
 * 优惠券列表
 */
class CouponFragment : BaseRVFra<CouponBean, CouponAdapter>() {

    override var layoutId: Int = R.layout.fragment_coupon
    override var adapter: CouponAdapter = CouponAdapter()
    var state = 0

    companion object {
        const val STATE = "state"

        fun newInstance(state: Int): CouponFragment {
            val fragment = CouponFragment()
            val pairs = Pair(STATE, state)
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, pairs)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewInited() {
        // Read once after the view is set up; a missing key gives 0.
        state = arguments!!.getInt(STATE)
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads every time the fragment becomes visible, so returning to this tab refreshes the
        // list.
        loadListData()
    }

    override fun loadListData() {
        // Requests the base class's current page for this state and passes it.data?.list, which is
        // null when data is absent, to loadSuccess.
        normalApi.findCouponList(
            page,
            state = state
        ).bindMain(act).normalSub(callback = {
            loadSuccess(it.data?.list)
        })
    }
}
