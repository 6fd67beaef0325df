/*
 * Lists the store's daily order counts in a single-column list built on BaseRVAct. onViewInited
 * sets a vertical LinearLayoutManager and then loads the data. loadListData hands the response's
 * data list to loadSuccess, and the base class handles showing it.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.StoreOrderCountListBean
import com.norralio.youbao.ui.store.adapter.StoreOrderCountAdapter

class StoreOrderCountActivity : BaseRVAct<StoreOrderCountListBean, StoreOrderCountAdapter>() {

    override var layoutId: Int = R.layout.activity_store_order_num
    override var adapter = StoreOrderCountAdapter()

    override fun onViewInited() {
        setTitle("订单数")
        rv.layoutManager = LinearLayoutManager(this)
        loadListData()
    }


    override fun loadListData() {
        // Load-more is turned off on every load, because the request takes no page argument and
        // returns the whole list at once.
        srl?.setEnableLoadMore(false)
        normalApi.getDailyOrderList()
            .bindMain(this)
            .normalSub({ loadSuccess(it.data) })
    }


    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StoreOrderCountActivity::class.java))
        }
    }
}
