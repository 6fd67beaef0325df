/*
 * Binds each service tag to an RTextView, showing the tag's text and choosing its text and
 * background colours from its style.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.getcolor

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.ServiceTags

/**
 * 商品标签
 */
class GoodsTagAdapter : BaseTAdapter<ServiceTags>(R.layout.item_goods_tag)
{
    override fun convert(holder: MyViewHolder, item: ServiceTags) {
        holder.getView<RTextView>(R.id.tv_auction).apply {
            this.text = item.tag
            // Style 1 uses c_2a2 as the background with c_fcd text; any other style uses c_2a2 as
            // the text colour on a c_e5d background.
            if (item.style == 1) {
                this.setTextColor(getcolor(R.color.c_fcd))
                this.helper.setBackgroundColorNormal(getcolor(R.color.c_2a2))
            }else{
                this.setTextColor(getcolor(R.color.c_2a2))
                this.helper.setBackgroundColorNormal(getcolor(R.color.c_e5d))
            }
        }


    }
}
