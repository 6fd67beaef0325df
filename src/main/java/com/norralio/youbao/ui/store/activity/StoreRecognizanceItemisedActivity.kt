/*
 * Lists the store's deposit history entries page by page in a RecyclerView, reusing the commission
 * screen's layout. loadListData asks the API for the current page and passes the inner list,
 * res.data?.data, to loadSuccess. It also hands lv and srl to normalSub so that helper can update
 * the loading and refresh views.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.RecognizanceItemisedBean
import com.norralio.youbao.ui.store.adapter.StoreRecognizanceItemisedAdapter

class StoreRecognizanceItemisedActivity :
    BaseRVAct<RecognizanceItemisedBean, StoreRecognizanceItemisedAdapter>() {

    override var layoutId: Int = R.layout.activity_store_commission

    override var adapter = StoreRecognizanceItemisedAdapter(mutableListOf())

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StoreRecognizanceItemisedActivity::class.java, arrayOf()))
        }
    }

    override fun onViewInited() {
        setTitle("保证金明细")
        rv.layoutManager = LinearLayoutManager(this)
        // The loading view is shown only before this first request. normalSub receives lv, so it
        // can take the loading view down afterwards.
        lv?.showLoading()
        loadListData()
        // A tap shows a toast only when the entry's type is not 1 and its order_sn is non-empty.
        // Every other tap does nothing.
        adapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as RecognizanceItemisedBean
            // Every entry except a withdrawal shows its order number
            if (data.type != 1) {
                if (!data.order_sn.isNullOrEmpty())
                    ToastUtil.normal("被投诉订单编号：${data.order_sn}", R.drawable.bg_toast)
            }


        }
    }

    override fun loadListData() {
        normalApi.getRecognizanceItemisedList(page)
            .bindMain(this)
            .normalSub({ res ->
                loadSuccess(res.data?.data)
            }, lv = lv, srl = srl)
    }
}
