/*
 * Hosts the seller's orders as five tabs over a ViewPager, titled all, awaiting payment, awaiting
 * shipment, awaiting receipt and after-sale/refund. initView reads the starting tab from the
 * intent and builds the pages in title order. currentFragment keeps track of the selected tab.
 * Each onResume fetches merchant info again and refreshes the count badges on tabs 1 to 4.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntExtra
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity

import androidx.fragment.app.Fragment

import com.flyco.tablayout.listener.OnTabSelectListener
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.OrderSynthesizeNum
import com.norralio.youbao.ui.order.fragment.MerchantOrderFragment
import com.norralio.youbao.ui.order.fragment.MerchantOrderParentFra
import kotlinx.android.synthetic.main.activity_my_orders.*

/**
 * Describe: 卖出商品
 */

class MerchantOrderActivity : BaseActivity() {
    var currentFragment = 0
    var index = 0
    override var layoutId: Int = R.layout.activity_my_orders
    private val titles =
        arrayOf("全部", "待付款", "待发货", "待收货", "售后/退款")

    companion object {
        const val INDEX = "index"
        @JvmStatic
        fun start(act: Activity, index: Int) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, MerchantOrderActivity::class.java, arrayOf(
                        INDEX to index
                    )
                )
            )
        }
    }

    override fun initView() {
        // Defaults to 0, the all tab, when the extra is absent.
        index = getIntExtra(INDEX, 0)
        setTitle("卖出商品")
        setRightClick(R.drawable.order_search1) {
            MerchantOrderSearchActivity.start(this)
        }

        val fraList = ArrayList<Fragment>()
        // The page order must match titles. The first two pages are MerchantOrderParentFra with 4
        // and 0, the rest are MerchantOrderFragment with 1, 2 and -1. Reordering either list
        // breaks the mapping from tab to page.
        fraList.add(MerchantOrderParentFra.newInstance(4))
        fraList.add(MerchantOrderParentFra.newInstance(0))
        fraList.add(MerchantOrderFragment.newInstance(1))
        fraList.add(MerchantOrderFragment.newInstance(2))
        fraList.add(MerchantOrderFragment.newInstance(-1))
        vp?.adapter = FragmentPageAdapter(supportFragmentManager, fraList)
        stl?.setViewPager(vp, titles)
        stl?.currentTab = index
        // Set by hand because the select listener is only attached after this point.
        currentFragment = index
        stl?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentFragment = position
            }

            override fun onTabReselect(position: Int) {
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so counts that changed elsewhere appear on return. A null data
        // field leaves the badges as they were.
        getNormalApi().getMerchantInfo().bindMain(this).normalSub { it.data?.let { it1 -> setOrderData(it1.order_synthesize_num) } }
    }

    private fun setOrderData(data: OrderSynthesizeNum) {
        // The badge index follows tab position: not_pay goes on tab 1, pay on tab 2, shipments on
        // tab 3 and after_sale on tab 4, and tab 0 never gets a badge. For example, not_pay = 3
        // shows 3 on 待付款, while 0 or less hides that badge.
        if (data.not_pay > 0) {
            stl.showMsg(1, data.not_pay)
        } else stl.hideMsg(1)

        if (data.pay > 0) {
            stl.showMsg(2, data.pay)
        } else stl.hideMsg(2)

        if (data.shipments > 0) {
            stl.showMsg(3, data.shipments)
        } else stl.hideMsg(3)
        if (data.after_sale > 0) {
            stl.showMsg(4, data.after_sale)
        } else stl.hideMsg(4)
    }
}
