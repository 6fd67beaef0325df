/*
 * Binds tracking entries to rows showing AcceptStation and AcceptTime, with the first row on a
 * different background.
 */
package com.norralio.youbao.ui.order.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.ExpressInfoBean

class ExpressListAdapter : BaseQuickAdapter<ExpressInfoBean, BaseViewHolder>(R.layout.item_express) {
    override fun convert(holder: BaseViewHolder, item: ExpressInfoBean) {
        // getItemPosition finds the item's index in the data list, so index 0 gets ic_express_top
        // and others ic_express_bottom; padding is reset to zero after each background is set.
        if (getItemPosition(item) == 0) {
            holder.getView<LinearLayout>(R.id.ll_item).also {
                it.setBackgroundResource(R.drawable.ic_express_top)
                it.setPadding(0, 0, 0, 0)
            }
        } else {
            holder.getView<LinearLayout>(R.id.ll_item).also {
                it.setBackgroundResource(R.drawable.ic_express_bottom)
                it.setPadding(0, 0, 0, 0)
            }
        }
        holder.getView<TextView>(R.id.tv_info).also {
            it.text = item.AcceptStation
        }
        holder.getView<TextView>(R.id.tv_time).also {
            it.text = item.AcceptTime
        }
    }
}
