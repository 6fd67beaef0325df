/*
 * Shows a titled list of StoreCollectionListBean items rendered by StoreTrendAdapter through the
 * BaseRVAct base class. onViewInited sets the title and then calls loadListData, the override that
 * supplies the list's data.
 */
package com.norralio.youbao.ui.home.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.bean.StoreCollectionListBean
import com.norralio.youbao.ui.home.adapter.StoreTrendAdapter

class StoreTrendActivity : BaseRVAct<StoreCollectionListBean, StoreTrendAdapter>() {

    override var adapter: StoreTrendAdapter = StoreTrendAdapter()

    override val layoutId: Int = R.layout.activity_store_trend

    override fun onViewInited() {
        setTitle("严选优铺")
        loadListData()
    }

    override fun loadListData() {

    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StoreTrendActivity::class.java))
        }
    }

}
