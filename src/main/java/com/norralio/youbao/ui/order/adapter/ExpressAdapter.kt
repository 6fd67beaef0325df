/*
 * Binds each express company to a row, showing item.title and mirroring item.select in the
 * TextView's selected state, so the row can render as chosen.
 */
package com.norralio.youbao.ui.order.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.ExpressCompanyBean

class ExpressAdapter : BaseQuickAdapter<ExpressCompanyBean, BaseViewHolder>(R.layout.item_express_company) {
    override fun convert(holder: BaseViewHolder, item: ExpressCompanyBean) {
        holder.getView<TextView>(R.id.tv_express_company).also {
            it.text = item.title
            it.isSelected = item.select
        }
    }
}
