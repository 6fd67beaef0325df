/*
 * Draws one entry of the right-hand time list: the time text is always set, while the item's
 * isSelect flag decides the text color and whether the select indicator is visible.
 */
package com.norralio.youbao.ui.live.anchor.adapter

import a.tlib.utils.hide
import a.tlib.utils.show

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.LiveTimeRightBean

class LiveTimeRightAdapter : BaseQuickAdapter<LiveTimeRightBean, BaseViewHolder>(R.layout.item_live_time_right) {
    override fun convert(holder: BaseViewHolder, item: LiveTimeRightBean) {
        item.run {
            // Each branch sets both the color and the indicator visibility, so a recycled holder
            // drops the previous item's selected look; without the else branch, stale color_ca3d46
            // text and a visible indicator would carry over to unselected rows.
            if(item.isSelect){
                holder.getView<TextView>(R.id.tv_time).run {
                    text =time
                    setTextColor(ContextCompat.getColor(context,R.color.color_ca3d46))
                    holder.getView<View>(R.id.iv_select).show()
                }
            }else{
                holder.getView<TextView>(R.id.tv_time).run {
                    text =time
                    setTextColor(ContextCompat.getColor(context,R.color.c_333))
                    holder.getView<View>(R.id.iv_select).hide()
                }
            }
        }

    }
}
