/*
 * Adapter for store trend rows, whose convert fills in no views. Its setProductList helper gives a
 * row's rv_product a three-column grid and a new StoreTrendProductAdapter that has no data.
 */
package com.norralio.youbao.ui.home.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.StoreCollectionListBean

/**
 * 门店动态 列表 适配器
 */
class StoreTrendAdapter : BaseQuickAdapter<StoreCollectionListBean, BaseViewHolder>(R.layout.item_store_trend) {

    override fun convert(holder: BaseViewHolder, item: StoreCollectionListBean) {
    }

    private fun setProductList(
        holder: BaseViewHolder,
        item: StoreCollectionListBean
    ){
        holder.getView<RecyclerView>(R.id.rv_product).apply {
            // Uses the adapter's context explicitly, because inside apply a plain context would
            // mean the RecyclerView's own.
            layoutManager = GridLayoutManager(this@StoreTrendAdapter.context,3)
            adapter = StoreTrendProductAdapter()
        }
    }
}
