/*
 * Binds each express company to an item_express_company_v185 row, showing item.title and copying
 * item.select into the TextView's selected state, as ExpressAdapter does.
 */
package com.norralio.youbao.ui.order.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.ExpressCompanyBean

class ExpressAdapter_v185 : BaseQuickAdapter<ExpressCompanyBean, BaseViewHolder>(R.layout.item_express_company_v185) {
    override fun convert(holder: BaseViewHolder, item: ExpressCompanyBean) {
        holder.getView<TextView>(R.id.tv_express_company).also {
            it.text = item.title
            it.isSelected = item.select
        }
    }
}
