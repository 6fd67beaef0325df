/*
 * Binds each DevData into the item_dev layout, showing only its tv label in the tv view and
 * ignoring its id.
 */
package com.norralio.youbao.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R

class DevAdapter(devList: MutableList<DevData>) :BaseQuickAdapter<DevData,BaseViewHolder>(R.layout.item_dev, devList) {
    override fun convert(holder: BaseViewHolder, item: DevData) {
        holder.setText(R.id.tv, item.tv)
    }
}
