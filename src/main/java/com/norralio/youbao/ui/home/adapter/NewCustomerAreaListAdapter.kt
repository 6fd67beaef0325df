/*
 * Multi-type adapter for the new-customer area list. Its delegate reports type 1 for every
 * position, and convert fills in no views.
 */
package com.norralio.youbao.ui.home.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.bean.NewCustomerAreaListBean

class NewCustomerAreaListAdapter(data:MutableList<NewCustomerAreaListBean>)
    : BaseDelegateMultiAdapter<NewCustomerAreaListBean, BaseViewHolder>(data){

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<NewCustomerAreaListBean>() {
            // Ignores both the list and the position, so every row is type 1.
            override fun getItemType(data: List<NewCustomerAreaListBean>, position: Int): Int {
                return 1
            }
        })
    }

    override fun convert(holder: BaseViewHolder, item: NewCustomerAreaListBean) {
    }
}
