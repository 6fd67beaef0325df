/*
 * Renders a list of LeftSortBean titles. A row whose selet flag is true shows the selected layout,
 * and every other row shows the unselected one. setChoose keeps one flag set and redraws all rows.
 */
package com.norralio.youbao.ui.commodity.adapter

import a.tlib.utils.gone
import a.tlib.utils.show

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.LeftSortBean

class LeftSortAdapter : BaseQuickAdapter<LeftSortBean, BaseViewHolder>(R.layout.item_left_sort) {
    override fun convert(holder: BaseViewHolder, item: LeftSortBean) {
            if (item.selet){
                holder.getView<View>(R.id.rl_select).show()
                holder.getView<View>(R.id.rl_unselect).gone()
                holder.getView<TextView>(R.id.tv_select_name).text = item.title
            }else{
                holder.getView<View>(R.id.rl_select).gone()
                holder.getView<View>(R.id.rl_unselect).show()
                holder.getView<TextView>(R.id.tv_unselect_name).text = item.title
            }



    }

    /**
     * position must be a valid index into data, or indexing throws. Every flag is cleared first,
     * so exactly one row ends up selected.
     */
    fun setChoose(position: Int) {
        data.forEach {
            it.selet = false
        }
        data[position].selet = true
        notifyDataSetChanged()



    }
}
