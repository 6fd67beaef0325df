/*
 * Hosts the buyer's orders as five tabs over a ViewPager and opens on the tab index taken from the
 * intent. Each resume fetches the user profile and refreshes the per-tab count badges. While the
 * screen is alive, a timer posts an order_pay_down_time event every second until onDestroy cancels
 * it.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntExtra
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.os.CountDownTimer
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.OrderSynthesizeNum
import com.norralio.youbao.ui.order.fragment.AuctionAndOncePriceFragment
import com.norralio.youbao.ui.order.fragment.MyOrderFragment
import kotlinx.android.synthetic.main.activity_my_orders.*

class MyOrdersActivity : BaseActivity() {
    // Badges only positive counts on tabs 1 to 4; tab 0 never gets one, and a zero count hides
    // the tab's badge.
    private fun setOrderData(data: OrderSynthesizeNum) {
        if (data.not_pay > 0) {
            // Example: not_pay = 3 shows 3 on the 待付款 tab, and not_pay = 0 hides its badge.
            stl.showMsg(1, data.not_pay)
        } else {
            stl.hideMsg(1)
        }
        if (data.pay > 0) {
            stl.showMsg(2, data.pay)
        } else {
            stl.hideMsg(2)
        }
        if (data.shipments > 0) {
            stl.showMsg(3, data.shipments)
        } else {
            stl.hideMsg(3)
        }
        if (data.after_sale > 0) {
            stl.showMsg(4, data.after_sale)
        } else {
            stl.hideMsg(4)
        }
    }

    override var layoutId = R.layout.activity_my_orders

    // Starting tab, read from the INDEX extra in initView; defaults to 0, the 全部 tab.
    var index = 0
    // Must stay in the same order as the fragments added in initView, since the tab layout pairs
    // titles with pages by position.
    private val titles = arrayOf("全部", "待付款", "待发货", "待收货", "售后/退款")
    override fun initView() {
        index = getIntExtra(INDEX, 0)
        setTitle("买到商品")
        setRightClick(R.drawable.order_search1) {
            MyOrdersSearchActivity.start(this@MyOrdersActivity)
        }
        val fragments = ArrayList<Fragment>()
        // Tabs 0 and 1 use AuctionAndOncePriceFragment and tabs 2 to 4 use MyOrderFragment; each
        // first argument equals the tab position.
        fragments.add(AuctionAndOncePriceFragment.newInstance(0, 4))
        fragments.add(AuctionAndOncePriceFragment.newInstance(1, 0))
        fragments.add(MyOrderFragment.newInstance(2, 1))
        fragments.add(MyOrderFragment.newInstance(3, 2))
        fragments.add(MyOrderFragment.newInstance(4, -1))

        vp?.adapter = FragmentPageAdapter(supportFragmentManager, fragments)
        stl?.setViewPager(vp, titles)
        stl?.currentTab = index
        // currentFragment tracks the selected tab, starting from the requested index and updated
        // on each selection; reselecting a tab changes nothing.
        currentFragment = index
        stl?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentFragment = position
            }

            override fun onTabReselect(position: Int) {}
        })
        countDownTimer.start()
    }

    /**
     * 每秒发送一次订单支付倒计时刷新事件
     */
    private val countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
        override fun onFinish() {}

        override fun onTick(time: Long) {
            // The payload is null; receiving the event is itself the signal.
            LiveEventBus.get<Any>("order_pay_down_time").post(null)
            val s = time / 1000
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the badges each time the screen returns to the foreground; if the data is
        // null, the current badges are left as they are.
        normalApi.userProfile().bindMain(this).normalSub({
            val data = it.data
            if (data != null) {
                setOrderData(data.order_synthesize_num)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    var currentFragment = 0

    companion object {

        @JvmStatic
        fun start(act: Activity, index: Int) {
            act.startActivity(IntentUtil.createIntent(act, MyOrdersActivity::class.java, INDEX to index))
        }

        const val INDEX = "index"
    }
}
