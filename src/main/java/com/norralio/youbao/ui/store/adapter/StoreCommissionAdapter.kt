/*
 * Shows commission records through a delegate multi-type adapter over the list passed to the
 * constructor; each row displays the creation time, type and commission amount as the bean gives
 * them.
 */
package com.norralio.youbao.ui.store.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.StoreCommissionListBean

class StoreCommissionAdapter(data: MutableList<StoreCommissionListBean>) :
    BaseDelegateMultiAdapter<StoreCommissionListBean, BaseViewHolder>(data) {

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<StoreCommissionListBean>() {
            // Returns 1 for every position, so each row is inflated from item_commission_data,
            // whose three text views convert fills.
            override fun getItemType(data: List<StoreCommissionListBean>, position: Int): Int {
                return 1
            }
        })
        getMultiTypeDelegate()?.addItemType(0, R.layout.item_commission_title)
        getMultiTypeDelegate()?.addItemType(1, R.layout.item_commission_data)
    }

    override fun convert(holder: BaseViewHolder, item: StoreCommissionListBean) {
        holder.getView<TextView>(R.id.tv_time).text = item!!.created_at
        holder.getView<TextView>(R.id.tv_type).text = item!!.type
        holder.getView<TextView>(R.id.tv_amount).text = item!!.commission
    }
}
