/*
 * Lists collected stores page by page through normalApi.getCollectionStore, and opens StoreHomeAct
 * with the id of the tapped store.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import androidx.recyclerview.widget.LinearLayoutManager
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.StoreCollectionListBean
import com.norralio.youbao.ui.home.adapter.CollectionStoreAdapter
import com.norralio.youbao.ui.store.activity.StoreHomeAct

class StoreCollectionFragment : BaseRVFra<StoreCollectionListBean, CollectionStoreAdapter>() {

    companion object {
        @JvmStatic
        fun newInstance() = StoreCollectionFragment()
    }

    override var layoutId = R.layout.fragment_collection_product
    override var adapter = CollectionStoreAdapter()


    override fun onViewInited() {
        // The layout manager is set before the first load so that the rows can be laid out.
        rv.layoutManager = LinearLayoutManager(act)
        adapter.setOnItemClickListener { adapter, view, position ->
            StoreHomeAct.start(act, (adapter.data[position] as StoreCollectionListBean).id)
        }
        loadListData()
    }

    override fun loadListData() {
        // page is the paging state kept by BaseRVFra. Results are bound to this fragment rather
        // than to the activity.
        normalApi.getCollectionStore(page)
            .bindMain(this).normalSub({
                loadSuccess(it.data)
            }, lv = lv, srl = srl)
    }
}
