/*
 * Draws one entry of the left-hand time list, giving the row a white background when the bean is
 * selected and color_d8d8d8 otherwise, and showing its time text.
 */
package com.norralio.youbao.ui.live.anchor.adapter

import a.tlib.utils.getDrawable

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.LiveTimeLeftBean

class LiveTimeLeftAdapter : BaseQuickAdapter<LiveTimeLeftBean, BaseViewHolder>(R.layout.item_live_time_left) {
    override fun convert(holder: BaseViewHolder, item: LiveTimeLeftBean) {
        item.run {
            // Both outcomes assign a background, so a recycled row never keeps the previous item's
            // highlight; this adapter only reads isSelect and never changes it.
            holder.getView<LinearLayout>(R.id.ll_bg).background =getDrawable(if(item.isSelect) R.color.white else R.color.color_d8d8d8 )
            holder.getView<TextView>(R.id.tv_day).text =time
        }
    }
}
