/*
 * Adapter that renders each Services entry as a row with a check icon, its title and an icon image
 * loaded through GlideUtil.
 */
package com.norralio.youbao.ui.mine.adapter

import a.tlib.utils.getDrawable
import a.tlib.utils.glide.GlideUtil
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.Services

class ServicesAdapter : BaseQuickAdapter<Services, BaseViewHolder>(R.layout.item_services) {

    override fun convert(holder: BaseViewHolder, item: Services) {
        holder.getView<ImageView>(R.id.iv_select1).apply {
            // Either flag equal to 1 marks the row selected. Any other values, such as 0 and 0,
            // leave it unselected.
            isSelected = item.is_must_supported == 1 || item.is_supported == 1
            setImageDrawable(getDrawable(if (isSelected) R.drawable.icon_selected else R.drawable.icon_unselect))
        }
        holder.setText(R.id.tv1, item.title)
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.iv1))
    }
}
