/*
 * Shows a paged list of store commission income. On start it sets a vertical list layout, shows
 * the loading view and requests the current page, then passes the returned items to the base list
 * activity's loadSuccess.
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
import com.norralio.youbao.bean.StoreCommissionListBean
import com.norralio.youbao.ui.store.adapter.StoreCommissionAdapter
import kotlin.jvm.JvmStatic

/**
 * 佣金收入
 */
class StoreCommissionActivity : BaseRVAct<StoreCommissionListBean, StoreCommissionAdapter>() {
    override fun onViewInited() {
        setTitle("佣金")
        rv.layoutManager = LinearLayoutManager(this)
        lv?.showLoading()
        loadListData()
    }

    override var layoutId: Int = R.layout.activity_store_commission
    override var adapter = StoreCommissionAdapter(arrayListOf())
    override fun loadListData() {
        // The request is tied to this activity through bindMain, and it also receives the loading
        // view and refresh layout so normalSub can update them for this page.
        normalApi.getStoreCommissionList(page)
            .bindMain(this)
            .normalSub({
                loadSuccess(it.data)
            }, lv = lv, srl = srl)
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StoreCommissionActivity::class.java))
        }
    }
}
