/*
 * Lists single order lines inside a date group of StoreOrderCountAdapter, using the
 * item_commission_data row layout for every entry.
 */
package com.norralio.youbao.ui.store.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.StoreOrderCountBean

class StoreOrderListAdapter(data: MutableList<StoreOrderCountBean>) :
    BaseDelegateMultiAdapter<StoreOrderCountBean, BaseViewHolder>(data) {


    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<StoreOrderCountBean>() {
            // Returns type 1 for every position, which is the only type registered below.
            override fun getItemType(data: List<StoreOrderCountBean>, position: Int): Int {
                return 1
            }

        })
        getMultiTypeDelegate()?.let {
            it.addItemType(1, R.layout.item_commission_data)
        }
    }

    override fun convert(holder: BaseViewHolder, item: StoreOrderCountBean) {
        // The row's views are repurposed: tv_time holds the product name, tv_detail the quantity
        // (num 3 shows "x3"), and tv_amount the price text as given, with no sign or color change.
        holder.getView<TextView>(R.id.tv_time).text = item.product_name
        holder.getView<TextView>(R.id.tv_detail).text = "x"+ item.num
        val amount = holder.getView<TextView>(R.id.tv_amount)
        amount.text = item.price
    }
}
