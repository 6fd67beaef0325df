/*
 * Shows order records grouped by date: each row sets its date label and fills a nested
 * RecyclerView with that group's list through its own StoreOrderListAdapter.
 */
package com.norralio.youbao.ui.store.adapter

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.StoreOrderCountListBean

class StoreOrderCountAdapter : BaseQuickAdapter<StoreOrderCountListBean, BaseViewHolder>(R.layout.item_store_order_count, null) {
    override fun convert(holder: BaseViewHolder, item: StoreOrderCountListBean) {
        holder.getView<TextView>(R.id.tv_date).text = item.date
        val recyclerView = holder.getView<RecyclerView>(com.tencent.qcloud.tim.uikit.R.id.rv)
        // A new layout manager and adapter are built on every bind, so a recycled row never keeps
        // the previous group's orders.
        recyclerView.layoutManager = LinearLayoutManager(context)
        var adapter = StoreOrderListAdapter(mutableListOf())
        recyclerView.adapter = adapter
        adapter.setList(item.list)
    }
}
